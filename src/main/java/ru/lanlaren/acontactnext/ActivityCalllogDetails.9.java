/*
 * Shows the call log entries tied to one main-list item as a sectioned list, with a per-row SMS
 * button, call-type icon and SIM indicator. LoadCalllogItemListTaskAll builds the cursor off the
 * UI thread from MainListItemCalllogID and hands it to SetCalllogDetailsListCursor on the UI
 * thread. The adapter then fills each row's CalllogDetailsListItemCache from the cursor columns in
 * bindView. getView adds a header to the first row of each section, which it finds with the binary
 * search over alCalllogItemListSections. That section list must stay sorted by ascending start
 * position and match the rows of the current cursor, or headers land on the wrong rows.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityCalllogDetails extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

	/**
	 * Static, so one setting covers every instance; when false, bindView never writes
	 * tvCalllogType and a recycled row keeps whatever text it already held.
	 */
	public static boolean show_call_type_description_details = true;

	/**
	 * Read by LoadCalllogItemListTaskAll when doInBackground runs, so it must be set before the
	 * task is executed.
	 */
	private long MainListItemCalllogID;
	
	/**
	 * Each item gives a section's first list position (index) and its header title (name);
	 * getSectionForPosition's binary search only works if the index values rise strictly in list
	 * order.
	 */
	public ArrayList<SectionIndexerItem> alCalllogItemListSections;
	
	/**
	 * When true, bindView also sets content descriptions on the SMS button, call-type icon and
	 * operator icon, so spoken feedback matches what is drawn.
	 */
	public boolean mIsTalkbackActive;

	/**
	 * Cursor adapter that binds call log rows and also serves as the SectionIndexer, with sections
	 * taken from the outer activity's alCalllogItemListSections.
	 */
	private class CalllogDetailsListAdapterClass extends ResourceCursorAdapter implements SectionIndexer {
	    /**
	     * Icons for the call-type switch in bindView, one per type code from the platform call
	     * log.
	     */
	    private Drawable mDrawableIncoming;
	    private Drawable mDrawableOutgoing;
	    private Drawable mDrawableMissed;
	    private Drawable mDrawableVoicemail;
	    private Drawable mDrawableRejected;
	    private Drawable mDrawableBlocked;
	    private Drawable mDrawableAnswerExternally;
	    
	    /**
	     * Icons for the extra outgoing type codes 100 to 103 that bindView handles beside the
	     * platform constants.
	     */
	    private Drawable mDrawableOutgoingMissed;
	    private Drawable mDrawableOutgoingBusy;
	    private Drawable mDrawableOutgoingRejected;
	    private Drawable mDrawableOutgoingCancelled;
        
	    /**
	     * Labels written to tvCalllogType, paired one to one with the icons above by bindView's
	     * switch.
	     */
	    private String callTypeIncomingCompleted;
	    private String callTypeIncomingMissed;
	    private String callTypeIncomingRejected;
	    private String callTypeIncomingBlocked;
	    private String callTypeIncomingAnswerExternally;
	    private String callTypeOutgoingCompleted;
	    private String callTypeOutgoingMissed;
	    private String callTypeOutgoingBusy;
	    private String callTypeOutgoingCancelled;
	    private String callTypeOutgoingRejected;
	    private String callTypeVoicemail;
	    
	    
		/**
		 * Reads cursor columns by position: 0 id, 1 raw number, 2 type code, 3 date, 4 and 5
		 * joined for the time text, 6 SIM slot number. The query behind the cursor must keep that
		 * column order.
		 */
		@Override
		public void bindView(View view, Context context, Cursor c) {
			// The row's tag must already hold a CalllogDetailsListItemCache, or the cast or the
			// field writes below throw.
			final CalllogDetailsListItemCache cache = (CalllogDetailsListItemCache) view.getTag();
			
			cache.callog_id = c.getLong(0);
			
			cache.calllog_date = c.getLong(3);

			String number = c.getString(1);
			// Derived from the raw number before the placeholder substitution below, so the cache
			// keeps a value even for "-1" and "-2" rows, and the SMS button's tag carries it.
			cache.number = StringUtils.GetNumberFromPhone(number);
            
			cache.btnSMS.setTag(cache.number);
			// Reset on every bind because a recycled row may have hidden the button for an unknown
			// or private number.
			cache.btnSMS.setVisibility(View.VISIBLE);
			cache.btnSMS.setImageDrawable(myApplication.themeDrawables.ic_textsms.getListsIcon());
			if(mIsTalkbackActive) cache.btnSMS.setContentDescription(getString(myApplication.themeDrawables.ic_textsms.nameID));
				
			// Starts true each bind and is cleared only for empty, "-1" or "-2" numbers; other
			// values beginning with '-' are shown unchanged and stay callable.
			cache.canCall = true;
			if (TextUtils.isEmpty(number)) {
				number = MainActivity.UNKNOWN_NUMBER_NAME;
				cache.btnSMS.setVisibility(View.INVISIBLE);
				cache.canCall = false;
			}
			else {
				// Only the exact strings "-1" and "-2" are mapped to the unknown and private
				// names; e.g. "-3" passes through as typed.
				if(number.charAt(0) =='-') {
					if(number.equals("-1"))
					{
						number = MainActivity.UNKNOWN_NUMBER_NAME;
						cache.btnSMS.setVisibility(View.INVISIBLE);
						cache.canCall = false;
					}
					else if(number.equals("-2"))
					{
						number = MainActivity.PRIVATE_NUMBER_NAME;
						cache.btnSMS.setVisibility(View.INVISIBLE);
						cache.canCall = false;
					}
				}
 
			}
			
			cache.viewNumber.setText(number, TextView.BufferType.SPANNABLE);
			
			cache.viewNumber.setVisibility(View.VISIBLE);
			
				
				// Columns 4 and 5 become one line, e.g. "12:30" and "0:45" give "12:30 (0:45)".
				cache.viewTimeDuration.setText(c.getString(4) + " (" + c.getString(5) + ")");
		    
				// SIM slot number from column 6; the SIM arrays in MainActivity are indexed by
				// this value minus one, so slot 3 reads entry 2.
				int isimidnum = c.getInt(6);
                
				// Values below 1 or above 70 mean no SIM indicator: both SIM views are hidden and
				// only the call type is bound.
				if(isimidnum < 1 || isimidnum > 70) {
				  cache.calllogDualSIMName.setVisibility(View.GONE);
				  cache.ivCallogOperatorIcon.setVisibility(View.GONE);
				  // A type code that matches no case leaves the icon, label and description from
				  // the row's previous binding.
				  switch (c.getInt(2)) {
				    case Calls.INCOMING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableIncoming);
						if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingCompleted);
						if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_completed));   
				        break;
				    case Calls.OUTGOING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoing); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_сompleted)); 
				        break;
				    case Calls.MISSED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableMissed); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_missed)); 
				        break;
				    case Calls.VOICEMAIL_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableVoicemail);  
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeVoicemail);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.voice_mail));  
				        break;
				    case Calls.REJECTED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableRejected); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_rejected)); 
				        break;
				    case Calls.BLOCKED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableBlocked); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingBlocked);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_blocked)); 
				        break;
				    case 7: 
				    	cache.btnCallType.setImageDrawable(mDrawableAnswerExternally); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_answer_externally)); 
				        break;
				    case 100: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingMissed); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_not_answered)); 
				        break;
				    case 101: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingBusy);
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingBusy);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_busy)); 
				        break;
				    case 102: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingRejected); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_rejected)); 
				        break;
				    case 103: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingCancelled); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_cancelled));
				        break;
				    }	
				    
				} else {
				  // A slot with an icon shows the operator icon; a slot without one falls back to
				  // the text label below.
				  if(MainActivity.sSIMSlotsDrawableIcons[isimidnum-1] != null) {	
				    cache.calllogDualSIMName.setVisibility(View.GONE); 
				    cache.ivCallogOperatorIcon.setVisibility(View.VISIBLE); 
				    
                    cache.ivCallogOperatorIcon.setImageDrawable(MainActivity.sSIMSlotsDrawableIcons[isimidnum-1].getListsIcon());
                    if(mIsTalkbackActive) cache.ivCallogOperatorIcon.setContentDescription(MainActivity.sSIMSlotsNames[isimidnum-1]);
                    
				    switch (c.getInt(2)) {
				    case Calls.INCOMING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableIncoming); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_completed)); 
				        break;
				    case Calls.OUTGOING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoing);  
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_сompleted)); 
				        break;
				    case Calls.MISSED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableMissed);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_missed)); 
				        break;
				    case Calls.VOICEMAIL_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableVoicemail);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeVoicemail);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.voice_mail)); 
				        break;
				    case Calls.REJECTED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableRejected);     
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_rejected)); 
				        break;
				    case Calls.BLOCKED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableBlocked);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingBlocked);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_blocked)); 
				        break;
				    case 7:
				    	cache.btnCallType.setImageDrawable(mDrawableAnswerExternally);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_answer_externally)); 
				        break;
				    case 100:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingMissed);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_not_answered)); 
				        break;
				    case 101:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingBusy);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingBusy);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_busy)); 
				        break;
				    case 102:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingRejected);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_rejected)); 
				        break;
				    case 103:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingCancelled);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_cancelled));
				        break;
				    }	
				  } else {
				    cache.calllogDualSIMName.setVisibility(View.VISIBLE);
				    cache.ivCallogOperatorIcon.setVisibility(View.GONE);
                    
				    cache.calllogDualSIMName.setText(MainActivity.sSIMSlotsNames[isimidnum-1]);
				    // sSIMSlotsBGValues picks which background in mSIMSlotsBackground a slot uses,
				    // and newDrawable() from its constant state gives each row its own Drawable
				    // instead of one instance shared by many views.
				    cache.calllogDualSIMName.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[MainActivity.sSIMSlotsBGValues[isimidnum-1]].getConstantState().newDrawable());
				    
				    switch (c.getInt(2)) {
				    case Calls.INCOMING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableIncoming); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_completed)); 
				        break;
				    case Calls.OUTGOING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoing);  
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_сompleted)); 
				        break;
				    case Calls.MISSED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableMissed);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_missed)); 
				        break;
				    case Calls.VOICEMAIL_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableVoicemail);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeVoicemail);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.voice_mail)); 
				        break;
				    case Calls.REJECTED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableRejected);     
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_rejected)); 
				        break;
				    case Calls.BLOCKED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableBlocked);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingBlocked);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_blocked)); 
				        break;
				    case 7:
				    	cache.btnCallType.setImageDrawable(mDrawableAnswerExternally);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_answer_externally)); 
				        break;
				    case 100:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingMissed);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_not_answered)); 
				        break;
				    case 101:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingBusy);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingBusy);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_busy)); 
				        break;
				    case 102:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingRejected);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_rejected)); 
				        break;
				    case 103:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingCancelled);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_cancelled));
				        break;
				    }
				  }
				}
				
		}

	    /**
	     * Lets the cursor adapter create or recycle and bind the row first, then sets the header,
	     * since section headers depend on position and not on cursor data.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final View view = super.getView(position, convertView, parent);
            
	        bindSectionHeader(view, position);
	        
	        return view;
	    }

		/**
		 * A header is shown only on the row that starts its section and only when the section
		 * title is non-empty; the bottom divider is hidden when the header shows. Otherwise it is
		 * made visible unless listview_details_divider_height is 0, in which case its visibility
		 * is left unchanged.
		 */
		private void bindSectionHeader(View view, int position) {
			final CalllogDetailsListItemCache cache = (CalllogDetailsListItemCache) view.getTag();
	        // Rows whose layout has no header view skip all section handling.
	        if (cache.headerText != null) {
	            final int section = getSectionForPosition(position);
	            
	            // Compares the row with its section's start, e.g. with sections starting at 0, 5
	            // and 9, row 5 gets the header of section 1 and row 6 does not.
	            if (getPositionForSection(section) == position) {
	                String title = alCalllogItemListSections.get(section).name;
	                if (!TextUtils.isEmpty(title)) {
	                    cache.headerText.setText(title);
	                    cache.headerText.setVisibility(View.VISIBLE);
	                    cache.viewBottomDivider.setVisibility(View.GONE);
	                } else {
	                	cache.headerText.setVisibility(View.GONE);
	        			if(MainActivity.listview_details_divider_height == 0) {
	        			} else {
	        				cache.viewBottomDivider.setVisibility(View.VISIBLE);	
	        				
	        			}
	                }
	            } else {
	            	cache.headerText.setVisibility(View.GONE);
	        		if(MainActivity.listview_details_divider_height == 0) {
	        		} else {
	        			cache.viewBottomDivider.setVisibility(View.VISIBLE);	
	        			
	        		}
	            }
	            
	        }
	    }

	    /**
	     * Only delegates; the section list is not rebuilt here, so whoever swaps the cursor must
	     * keep alCalllogItemListSections in step.
	     */
	    public void changeCursor(Cursor cursor) {
           super.changeCursor(cursor);
	    }

	    public int getPositionForSection(int sectionIndex) {
	        // Out-of-range indexes, including the -1 from getSectionForPosition, give -1, which
	        // never equals a real row position.
	        if (sectionIndex < 0 || sectionIndex >= alCalllogItemListSections.size()) {
	            return -1;
	        }

	        return alCalllogItemListSections.get(sectionIndex).index;
	    }

	    /**
	     * Counts how many sections start at or before the position and returns that count minus
	     * one. It returns -1 when the list is empty or the position comes before the first
	     * section.
	     */
	    public int getSectionForPosition(int position) {
	        int start = 0;
	        int end = alCalllogItemListSections.size();

	        // Search for the last section starting at or before the position
	        while (start != end) {
	            // Pivot is a quarter of the way in rather than halfway; since it always lies in
	            // [start, end) the loop still shrinks and ends. Trace with starts 0, 5, 9 and
	            // position 6: pivot 0 moves start to 1, pivot 1 moves start to 2, pivot 2 (value
	            // 9) moves end to 2, result 1.
	            final int pivot = start + (end - start)/4;

	            final int value = getPositionForSection(pivot);
	            if (value <= position) {
	                start = pivot + 1;
	            } else {
	                end = pivot;
	            }
	        }

	        return start-1;
	    }

	    /**
	     * Returns a new array of the SectionIndexerItem objects each time, in section order.
	     */
	    public Object[] getSections() {
	        return alCalllogItemListSections.toArray();
	    }

	}

	
/**
 * Loads the detail cursor on a worker thread and delivers it on the UI thread, where the list can
 * be updated.
 */
class LoadCalllogItemListTaskAll extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected void onPostExecute(Cursor result) {
			
			SetCalllogDetailsListCursor(result);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Uses whatever MainListItemCalllogID holds when the background work starts, not when
			// the task was created.
			return MakeCalllogListCursorAll(MainListItemCalllogID);
		  }
	}
	

	
	 /**
     * List row view cache.
     */
    static final class CalllogDetailsListItemCache {
    	public LinearLayout llCallogInfo;
    	public TextView headerText;
    	public TextView viewNumber;
    	public TextView viewTimeDuration;
    	public ImageView btnCallType;
    	public TextView tvCalllogType;
        public ImageButton btnSMS;
        /**
         * Normalised by StringUtils.GetNumberFromPhone from the raw cursor value; it is also the
         * SMS button's tag.
         */
        public String number;
        /**
         * False for empty, "-1" and "-2" numbers; set again on every bind.
         */
        public boolean canCall;
        public ImageView ivCallogOperatorIcon;
        public TextView calllogDualSIMName;
		/**
		 * Shown or hidden by bindSectionHeader, never by bindView.
		 */
		public View viewBottomDivider;
        /**
         * Row id from cursor column 0.
         */
        public long callog_id;
        /**
         * Date from cursor column 3, stored as read.
         */
        public long calllog_date;
    }
    
}
