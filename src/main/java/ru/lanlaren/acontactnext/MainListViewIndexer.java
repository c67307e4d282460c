/*
 * Builds the list of scroll sections for a contacts or call-log cursor so that an IndexScroller
 * can jump between groups. setCursor walks the cursor once, from first row to last, and records
 * each row where the group changes. A group can be a call date, a first letter, a contact-count
 * bucket, a last-contacted period or a company. Section lookups then use that list, and any change
 * notification from the cursor clears it until setCursor runs again. The cursor is expected to be
 * sorted by the active grouping, because a section opens only when a row differs from the row
 * before it.
 */
package ru.lanlaren.acontactnext;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Calendar;

import ru.lanlaren.acontactnext.ui.IndexScroller;

public class MainListViewIndexer extends DataSetObserver implements SectionIndexer {

	/**
	 * Fixed column indexes into the cursor, so the cursor's projection must keep this column
	 * order.
	 */
	final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;
	final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;
	final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;
	/**
	 * Shares index 13 with LAST_TIME_CONTACTED because it is read from the call-log cursor
	 * (ViewMode 1), not the contacts cursor.
	 */
	final int idxCURSOR_CALLLOG_COLUMN_DATE = 13;
	final int idxCURSOR_COLUMN_DISPLAYNAME = 2;
	final int idxCURSOR_CONTACTS_COLUMN_STARRED = 17;

	/**
	 * Sections in cursor order, each holding a label and the row position of its first row;
	 * positions only grow, which the binary search in getSectionForPosition depends on.
	 */
	private ArrayList<SectionIndexerItem> mAlphaMap;
	protected Cursor mDataCursor;
	String mStarred;
	String mEmptyCompanyName;
	/**
	 * Indexed by date bucket 0 to 9 in setCursor, so it needs at least ten labels.
	 */
	String[] mDateGroupingSections;

	public int mCurrentGroupHeight;
	public boolean mDirectOrder;


	// CONSTRUCTOR

	public MainListViewIndexer(String[] date_grouping_sections, String empty_company_name, String starred) {

		mStarred = starred;
		mEmptyCompanyName = empty_company_name;
		mDateGroupingSections = date_grouping_sections;

		mDataCursor = null;
		mAlphaMap = new ArrayList<SectionIndexerItem>();

	}


	// SectionIndexer implementation

	@Override
	public Object[] getSections() {
		return mAlphaMap.toArray();
	}

	public int getSectionsLength() {
		return mAlphaMap.size();
	}

	public Object getSection(int iPosition) {
		return mAlphaMap.get(iPosition);
	}


	// SetCursor
	// 1. Unregister DataSetObserver from old cursor
	// 2. Build mAlphaMap
	// 3. Register DataSetObserver to new cursor
	// 4. Set indexer to indexscroller

	public void setCursor(Cursor cursor, int ViewMode, int GroupingMode, int FilteringMode, IndexScroller mIndexScroller, int CurrentGroupHeight, boolean DirectOrder, int NavigatorPosition) {

		// Unregister DataSetObserver from old cursor
		if(mDataCursor != null) {
			try {
				mDataCursor.unregisterDataSetObserver(this);
			} catch (IllegalStateException e) {
				// The observer was not registered on this cursor.
			}
		}

		mCurrentGroupHeight = CurrentGroupHeight;
		mDirectOrder = DirectOrder;

		// Build mAlphaMap from new cursor
		mDataCursor = cursor;
		// Sections are rebuilt from scratch on every call, so nothing from the previous cursor is
		// carried over.
		mAlphaMap.clear();
		

		// Set indexer (with empty sections) to indexscroller
		if(mIndexScroller != null) {
			// This first hand-over passes the indexer while its sections are still empty, so the
			// scroller never shows the old cursor's sections during the rebuild.
			mIndexScroller.setSectionIndexer(this, ViewMode, GroupingMode, FilteringMode, CurrentGroupHeight, DirectOrder, NavigatorPosition); 
		}

		// ViewModes:
		// 1 - Call history (grouped by call date)
		
		// GroupingModes:
		// 0 - First letter of <Alphabet>
		// 1 - Contacted
		// 2 - Date of last contacted
		// 3 - Company
		
		
		if((ViewMode>=0) && (GroupingMode>=0) && (FilteringMode>=0)) {
			// A null cursor, or negative modes, leave the sections empty and skip observer
			// registration.
			if(cursor != null) {
				
			// Register DataSetObserver to new cursor
			mDataCursor.registerDataSetObserver(this);
			
			// Saved so the caller's cursor position can be restored after the full scan.
			int CursorPos = mDataCursor.getPosition();
			
			if (mDataCursor.moveToFirst()) {

				
				// Filling mAlphaMap
				int curContacted;
				String curCompany;
				String prevCompany = "";
				long curDate;
				// The -1 and 0 starting values differ from every real bucket (all are 0 or more),
				// so the first row always opens a section.
				long prevDate = -1;

				char Letter;
				char prevLetter = 0;
				int prevContacted = -1;
				String ContactedString;

				int iCursorPos = 0;

				int favorites = 0;
				
				long longDateToday, longDateYesterday, longDateLastYear, longDateThisYear, longDateLastMonth, longDateThisMonth, longDateLastWeek, longDateThisWeek;
				longDateToday = 0;
				longDateYesterday = 0;
				longDateLastYear = 0;
				longDateThisYear = 0;
				longDateLastMonth = 0;
				longDateThisMonth = 0;
				longDateLastWeek = 0;
				longDateThisWeek = 0;
				
				
				// Period boundaries are needed only for date grouping; in every other mode they
				// stay 0 and are never read.
				if((ViewMode != 1)&&(GroupingMode==2)) {
					Calendar cal = Calendar.getInstance();
					
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.clear(Calendar.MINUTE);
					cal.clear(Calendar.SECOND);
					cal.clear(Calendar.MILLISECOND);
					longDateToday = cal.getTimeInMillis();
					// 86400000 ms is 24 hours, so yesterday starts one day before today's
					// midnight.
					longDateYesterday = longDateToday-86400000;
					
					// Moves back to the locale's first day of the current week, still at midnight.
					cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
					longDateThisWeek = cal.getTimeInMillis();
					cal.add(Calendar.WEEK_OF_YEAR, -1);
					longDateLastWeek = cal.getTimeInMillis();
					
					// Each block restarts from today's midnight because the earlier steps moved
					// the calendar.
					cal.setTimeInMillis(longDateToday);
					cal.set(Calendar.DAY_OF_MONTH, 1);
					longDateThisMonth = cal.getTimeInMillis();
					cal.add(Calendar.MONTH, -1);
					longDateLastMonth = cal.getTimeInMillis();
					
					cal.setTimeInMillis(longDateToday);
					cal.set(Calendar.DAY_OF_YEAR, 1);
					longDateThisYear = cal.getTimeInMillis();
					cal.add(Calendar.YEAR, -1);
					longDateLastYear = cal.getTimeInMillis();
				}
					

				do {
					if(ViewMode==1) {
						// A call-log section opens whenever the raw date value differs from the
						// previous row; its label is that date formatted as a day.
						curDate = mDataCursor.getLong(idxCURSOR_CALLLOG_COLUMN_DATE);
						if(curDate != prevDate) {
							prevDate = curDate;
							String dateString;
							if (MainActivity.callog_date_format_enabled) {
								try {
									// A user pattern that throws falls back to the same default
									// pattern used when custom formatting is off.
									dateString = DateFormat.format(MainActivity.callog_date_format_string, prevDate).toString();
							    } catch (Exception e) {
									Log.e("MainActivity", e.toString());
									dateString = DateFormat.format("dd MMM, E", prevDate).toString();
							    }
							}
							else {
								dateString = DateFormat.format("dd MMM, E", prevDate).toString();
							}
							mAlphaMap.add(new SectionIndexerItem(dateString,iCursorPos));
						}
					}
					
					else if(GroupingMode==0) {
						String displayName = mDataCursor.getString(idxCURSOR_COLUMN_DISPLAYNAME);
						if((displayName!=null)&&(displayName.length()>0)) {
							// Upper-casing puts "anna" and "Anna" under one letter; rows with a
							// null or empty name open no section and fall into the preceding one.
							Letter = Character.toUpperCase(displayName.charAt(0));
							if(Letter != prevLetter) {
								prevLetter = Letter;
								mAlphaMap.add(new SectionIndexerItem(String.valueOf(prevLetter),iCursorPos));
							}
						}
					}

					else if(GroupingMode==1) {
						if(FilteringMode == 2 && ViewMode == 0) {
							favorites = mDataCursor.getInt(idxCURSOR_CONTACTS_COLUMN_STARRED);
							// A starred contact gives 10000, which no count bucket reaches, so
							// favorites form their own first section, labelled mStarred.
							curContacted = favorites * 10000;

							if(curContacted == 0) {
								curContacted = mDataCursor.getInt(idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED);
								// Counts are rounded down to a bucket: 73 becomes 50 and is
								// labelled "50+", while 0 stays 0 and is labelled "0" with no
								// plus.
								if(curContacted>=1000) curContacted = 1000;
								else if(curContacted>=500) curContacted = 500;
								else if(curContacted>=100) curContacted = 100;
								else if(curContacted>=50) curContacted = 50;
								else if(curContacted>=10) curContacted = 10;
								else if(curContacted>=1) curContacted = 1;
								else curContacted = 0;
							}
							if(curContacted != prevContacted) {
								prevContacted = curContacted;
								ContactedString = prevContacted==10000 ? mStarred : String.valueOf(prevContacted) + (prevContacted>0 ? "+" : "");
								mAlphaMap.add(new SectionIndexerItem(ContactedString, iCursorPos));
							}
							if(prevContacted == 0)
								// Reached last group => no more group changes
								break;
						}
						else {
							curContacted = mDataCursor.getInt(idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED);
							if(curContacted>=1000) curContacted = 1000;
							else if(curContacted>=500) curContacted = 500;
							else if(curContacted>=100) curContacted = 100;
							else if(curContacted>=50) curContacted = 50;
							else if(curContacted>=10) curContacted = 10;
							else if(curContacted>=1) curContacted = 1;
							else curContacted = 0;
							if(curContacted != prevContacted) {
								prevContacted = curContacted;
								ContactedString = String.valueOf(prevContacted) + (prevContacted>0 ? "+" : "");
								mAlphaMap.add(new SectionIndexerItem(ContactedString, iCursorPos));
							}
							if(prevContacted == 0)
								// Reached last group => no more group changes
								break;
						}
					}

					else if(GroupingMode==2) {
						curDate = mDataCursor.getLong(idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED);
						// Boundaries are checked from newest to oldest, so each date lands in the
						// first period it reaches; a date of 0 or less means never contacted
						// (bucket 9).
						if(curDate>=longDateToday) curContacted = 0;				// Today
						else if(curDate>=longDateYesterday) curContacted = 1;		// Yesterday
						else if(curDate>=longDateThisWeek) curContacted = 2; 		// This week
						else if(curDate>=longDateLastWeek) curContacted = 3; 		// Last week
						else if(curDate>=longDateThisMonth) curContacted = 4; 		// This month
						else if(curDate>=longDateLastMonth) curContacted = 5; 		// Last month
						else if(curDate>=longDateThisYear) curContacted = 6; 		// This year
						else if(curDate>=longDateLastYear) curContacted = 7; 		// Last year
						else if(curDate>0) curContacted = 8; 						// Earlier
						else curContacted = 9; 										// Never contacted

						if(curContacted != prevContacted) {
							prevContacted = curContacted;
							
							mAlphaMap.add(new SectionIndexerItem(mDateGroupingSections[prevContacted], iCursorPos));
						}

						if(prevContacted == 9)
							// Reached last group => no more group changes
							break;

					}

					else if(GroupingMode==3) {
						curCompany = mDataCursor.getString(idxCURSOR_CONTACTS_COLUMN_COMPANYNAME);
						Letter = curCompany.charAt(0);
						if(Letter != prevLetter) {
							prevLetter = Letter;
							if(Letter == '\uFFFF') {
								mAlphaMap.add(new SectionIndexerItem(mEmptyCompanyName, iCursorPos));
								// Reached empty company group => no more group changes
								break;
							}
							prevCompany = curCompany;
							mAlphaMap.add(new SectionIndexerItem(prevCompany, iCursorPos));
						}
						else if(!curCompany.equals(prevCompany)) {
							prevCompany = curCompany;
							mAlphaMap.add(new SectionIndexerItem(prevCompany, iCursorPos));
						}
					}


					// Counts the rows visited, so each section's index equals its row's position
					// in the list.
					iCursorPos++;

				} while (mDataCursor.moveToNext());

				// Restores the saved position so the scan leaves the cursor where the caller had
				// it.
				mDataCursor.moveToPosition(CursorPos);
			}
			}
			
			// Set indexer (with filled sections) to indexscroller
			if(mIndexScroller != null) {
				// The second hand-over gives the scroller the filled sections.
				mIndexScroller.setSectionIndexer(this, ViewMode, GroupingMode, FilteringMode, CurrentGroupHeight, DirectOrder, NavigatorPosition); 
			}

		}
		
	}


	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range indexes give -1 instead of throwing.
		return (sectionIndex >= 0 && sectionIndex < mAlphaMap.size()) ? mAlphaMap.get(sectionIndex).index : -1;
	}

	public String getSectionName(int sectionIndex) {
		// Out-of-range indexes give an empty name.
		return (sectionIndex >= 0 && sectionIndex < mAlphaMap.size()) ? mAlphaMap.get(sectionIndex).name : "";
	}

	@Override
	public int getSectionForPosition(int position) {
	
		int start = 0;
		int end = mAlphaMap.size();
		while(start != end)
		{
			// The pivot sits a quarter of the way into the range, and the loop keeps this rule:
			// sections before start begin at or before position, and those from end onward begin
			// after it. The result is the last section starting at or before position; with
			// sections at rows 0, 5 and 12, position 7 gives 1, and a position before the first
			// section gives -1.
			int pivot = start+(end-start)/4;
			int value = getPositionForSection(pivot);
			if(value<=position) start=pivot+1;
			else end=pivot;
		}

		return start-1;
	}
	
	@Override
	public void onChanged() {
		super.onChanged();
		// Any data change drops the sections, and they are rebuilt only when setCursor is called
		// again.
		mAlphaMap.clear();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		mAlphaMap.clear();
	}
}
