package ru.lanlaren.acontactnext.ui;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;

public class MainActivityPreview extends BasePreview {
    MainGridView mainListView;

    private static boolean FULL_TEXT_SEARCH_MODE = false;
    static String stringCurrentQuery = "";
    static String stringCurrentQueryFilteredText = "";
    static String stringCurrentQueryFilteredNumber = "";
    static boolean usedSearchLanguage = false;
    static int iCurrentFilteringMode = 0;
    public int iCurrentViewMode = 2;
    private static ArrayList<Pattern> FTSPatterns;
    private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {
		MainListViewIndexer mAlphabetIndexer;
		int mCurrentViewMode;
		int mCurrentGroupingMode;
		int mCurrentFilteringMode;
		int mCountMinus1;
		long timeSwapCursor;
		public HashSet<Long> expandedItems;
		public long expandedItemID;
		// Shows the section name above or below the item that opens or closes its section,
		// depending on the sort direction, and the divider otherwise
		private void bindSectionHeader(View view, int position) {
			if (view == null)
				return;
			MainListViewItemViewHolder cache = (MainListViewItemViewHolder) view.getTag();
			if (cache == null || cache.tvSectionNameTop == null || cache.tvSectionNameBottom == null)
				return;
			boolean bSectionSet = false;
			int section = getSectionForPosition(position);
			if (mainListViewModeSettings.ShowSections) {
				if (mainListViewModeSettings.DirectOrder) {
					// In direct order, the header goes on the first row of its section; section 0
					// is skipped when the pinned current-group header already shows it.
					if (section > 0 || !mainListViewModeSettings.ShowCurrentGroup)
						bSectionSet = getPositionForSection(section) == position;
				} else {
					// In reverse order the header goes on the last row of a section: the row
					// before the next section starts, or the final row when there is no next
					// section (-1).
					int position1 = getPositionForSection(section + 1);
					bSectionSet = position1 == position + 1 || (position1 == -1 && position == getCount() - 1);
				}
			}
			if (bSectionSet) {
				cache.tvSectionNameTop.setVisibility(View.VISIBLE);
				cache.tvSectionNameTop.setText(mAlphabetIndexer.getSectionName(section));
				cache.viewTopItemDivider.setVisibility(View.GONE);
			} else {
				// The top divider is hidden on row 0 in direct order, so the list does not start
				// with a divider line.
				if (mainListViewModeSettings.ShowDivider && (position > 0 || !mainListViewModeSettings.DirectOrder))
					cache.viewTopItemDivider.setVisibility(View.VISIBLE);
				else
					cache.viewTopItemDivider.setVisibility(View.GONE);
				cache.tvSectionNameTop.setText("");
				if (cache.tvSectionNameTop.getVisibility() == View.VISIBLE)
					cache.tvSectionNameTop.setVisibility(View.GONE);
			}
			// Reset so the bottom header is decided on its own, independently of the top one.
			bSectionSet = false;
			if (mainListViewModeSettings.ShowSectionsEnd) {
				if (!mainListViewModeSettings.DirectOrder) {
					if (section > 0 || !mainListViewModeSettings.ShowCurrentGroup)
						bSectionSet = getPositionForSection(section) == position;
				} else {
					int position1 = getPositionForSection(section + 1);
					bSectionSet = position1 == position + 1 || (position1 == -1 && position == getCount() - 1);
				}
			}
			if (bSectionSet) {
				cache.tvSectionNameBottom.setVisibility(View.VISIBLE);
				cache.tvSectionNameBottom.setText(mAlphabetIndexer.getSectionName(section));
			} else {
				cache.tvSectionNameBottom.setText("");
				if (cache.tvSectionNameBottom.getVisibility() == View.VISIBLE)
					cache.tvSectionNameBottom.setVisibility(View.GONE);
			}
		}
		@Override
		public Cursor swapCursor(Cursor c) {
			// The modes are captured at swap time so that binding uses the same modes the indexer
			// was built with, even if the outer fields change later.
			timeSwapCursor = System.currentTimeMillis();
			mCurrentViewMode = iCurrentViewMode;
			mCurrentGroupingMode = iCurrentGroupingMode;
			mCurrentFilteringMode = iCurrentFilteringMode;
			// Expanded state refers to rows of the old cursor, so it is cleared on every swap.
			expandedItems.clear();
			expandedItemID = -1;
			// The header height passed here is 0 unless sections and the current-group header are
			// both shown; defaults apply while the settings object is null.
			mAlphabetIndexer.setCursor(c, mCurrentViewMode, mCurrentGroupingMode, mCurrentFilteringMode, ((mainListView == null) ? null : mainListView.mScroller), ((mainListViewModeSettings == null || !mainListViewModeSettings.ShowSections || !mainListViewModeSettings.ShowCurrentGroup) ? 0 : tvGroupNameLayout.getHeight()), ((mainListViewModeSettings == null) ? true : mainListViewModeSettings.DirectOrder), ((mainListViewModeSettings == null) ? 2 : mainListViewModeSettings.NavigatorPosition));
			int nCount;
			if (c != null)
				nCount = c.getCount();
			else
				nCount = 0;
			// A null cursor counts as 0 rows, giving mCountMinus1 a value of -1.
			mCountMinus1 = nCount - 1;
			// An asterisk is appended to the count when the digits field is not empty.
			tvItemsCount.setText(String.valueOf(nCount) + (isEmptyDigitsViewText() ? "" : "*"));
			tvSubModeInfo.setText(stringCurrentFilteringMode + " / " + stringCurrentGroupingMode);
			return super.swapCursor(c);
		}
        /**
         * The return value is true when the view was handled as displayed; for the phone list it
         * becomes the result of number highlighting, and it is false for unknown view IDs.
         */
        public boolean setViewValue(int iViewID, TextView view, Cursor cursor) {
            boolean displayed = true;
			switch(iViewID) {
			case R.id.tvDisplayName:
                if (!cursor.isNull(2) && !mainListViewModeSettings.HideDisplayName) {
                    view.setVisibility(View.VISIBLE);
                    Spannable spannable = new SpannableString(cursor.getString(2));
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchDisplayName) {
						if (FULL_TEXT_SEARCH_MODE) {
							// In full-text mode the display text itself is indexed and matched;
							// otherwise a precomputed key column is used.
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(2)));
						} else {
							String keyvalue = cursor.getString(3);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								// The key's first character is dropped before matching, so keys of
								// length 0 or 1 yield no highlight.
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
					}
                    view.setText(spannable);
                } else if (mCurrentViewMode == 1 && !mainListViewModeSettings.HideDisplayName) {
                    view.setVisibility(View.VISIBLE);
                    String stringNumber = cursor.getString(6);
                    Spannable spannable = new SpannableString(stringNumber);
                    if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
                        if (usedSearchLanguage)
                            highlightMatchingsFTSNumbers(spannable, stringNumber);
                        else
                            highlightMatchingsNumbers(spannable, stringNumber);
                    }
                    view.setText(spannable);
                } else {
                    view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvNickname:
				if (!cursor.isNull(4) && !mainListViewModeSettings.HideNickName) {
					view.setVisibility(View.VISIBLE);
					Spannable spannable = new SpannableString(cursor.getString(4));
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchNickName) {
						if (FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(4)));
						} else {
							String keyvalue = cursor.getString(5);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
					}
					view.setText(spannable);
                } else {
					view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvOrgtitle:
				if (!cursor.isNull(8) && !mainListViewModeSettings.HideOrgTitle) {
					view.setVisibility(View.VISIBLE);
					Spannable spannable = new SpannableString(cursor.getString(8));
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchOrgTitle) {
						if (FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(8)));
						} else {
							String keyvalue = cursor.getString(9);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
					}
					view.setText(spannable);
                } else {
					view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvNote:
				if (!cursor.isNull(10) && !mainListViewModeSettings.HideNote) {
					view.setVisibility(View.VISIBLE);
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchNote) {
						Spannable spannable = new SpannableString(cursor.getString(10));
						if (FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(10)));
						} else {
							String keyvalue = cursor.getString(11);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
						view.setText(spannable);
					} else
						view.setText(cursor.getString(10));
					View vwSep = ((View) view.getTag());
                } else {
					view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvContactedSummury:
				if (!cursor.isNull(14) && !mainListViewModeSettings.HideLastContacted) {
					view.setVisibility(View.VISIBLE);
					view.setText(cursor.getString(14));
	            } else {
					view.setVisibility(View.GONE);
	            }
				break;
			case R.id.tvAllphonenumbers:
				displayed = false;
                if (mainListViewModeSettings.HidePhones) {
                    view.setVisibility(View.GONE);
                } else if (mCurrentViewMode == 1 && !cursor.isNull(18)) {
					view.setVisibility(View.VISIBLE);
					String strNumber = cursor.getString(18);
	                Spannable spannable = new SpannableString(strNumber);
	                if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
	                	if (usedSearchLanguage)
	                		highlightMatchingsFTSNumbers(spannable, strNumber);
	                	else
	                		highlightMatchingsNumbers(spannable, strNumber);
	                }
	                view.setText(spannable);
				} else if (!cursor.isNull(6) && !(mCurrentViewMode == 1 && cursor.isNull(18) && MainActivity.hide_unknown_phone_number_in_history)) {
					view.setVisibility(View.VISIBLE);
	                String strNumber = cursor.getString(6);
	                Spannable spannable = new SpannableString(strNumber);
	                if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
	                	if (usedSearchLanguage)
	                		displayed = highlightMatchingsFTSNumbers(spannable, strNumber);
	                	else
	                		displayed = highlightMatchingsNumbers(spannable, strNumber);
	                }
	                view.setText(spannable);
				} else {
					view.setVisibility(View.GONE);
				}
				break;
			default:
				displayed = false;
			}
            return displayed;
        }
		private void highlightMatchingsFTS(Spannable spannable, String data) {
			// Any exception thrown while matching or setting spans is swallowed, leaving the spans
			// already applied in place.
			try {
				for (Pattern pattern : FTSPatterns) {
					Matcher matcher = pattern.matcher(data);
					// Only the first match of each pattern is highlighted, one span set per
					// capturing group; groups that did not take part (start -1) are skipped.
					if (matcher.find()) {
						for (int i = 1; i <= matcher.groupCount(); i++) {
							int start = matcher.start(i);
				            int end = matcher.end(i);
				            if (start >= 0 && end >= 0) {
				            	if (MainActivity.matchedItalics)
				            		spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					            if (MainActivity.matchedBold)
					            	spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					            if (MainActivity.matchedDigits)
									spannable.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					            if (MainActivity.matchedHighlight)
					            	spannable.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				            }
						}
					}
				}
			} catch (Exception e) {
			}
		}
		private void highlightMatchings(Spannable spannable, String data) {
			highlightMatchings(spannable, data, false);
		}
		private void highlightMatchings(Spannable spannable, String data, boolean bRotate) {
			String strQueryRotate = stringCurrentQueryFilteredText;
			char[] chQuery = strQueryRotate.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			int iRotateCount = 0;
			// Rotation is attempted only for queries of 2 to 9 characters. Each pass moves the
			// first character to the end, e.g. "abc" then "bca" then "cab", and stops at the first
			// rotation that highlights or after nQuery tries.
			boolean bDoRotate = bRotate && (nQuery > 1) && (nQuery < 10);
			boolean bHilite;
			do {
				bHilite = findMatching(spannable, chQuery, chData, 0, 0, nQuery, nData, null, null, 0);
				if (bDoRotate) {
					iRotateCount++;
					// The query is rotated after the match attempt, so the first pass always uses
					// the unrotated query.
					strQueryRotate = strQueryRotate.substring(1) + strQueryRotate.charAt(0);
					chQuery = strQueryRotate.toCharArray();
				}
			} while(bDoRotate && !bHilite && iRotateCount < nQuery);
		}
		private boolean findMatching(Spannable spannable, char[] chQuery,
		char[] chData, int qidx, int didx, int nQuery, int nData, int[] iMatchedStart, int[] iMatchedLen, int nMatched) {
			int idxq = qidx, idxd = didx;
			// Interval arrays are sized by the query length, because each interval consumes at
			// least one query character and nInterval can never exceed nQuery.
			int []iIntervalStart = new int[nQuery];
			int []iIntervalLen = new int[nQuery];
			int nInterval = nMatched;
			for(int i = 0; i < nMatched; i++) {
			     iIntervalStart[i] = iMatchedStart[i];
			     iIntervalLen[i] = iMatchedLen[i];
			}
			// Each pass skips the rest of the current word and then the following spaces, so a new
			// interval can only start at the first character of a word; the first check at didx
			// therefore never sees chData[didx] itself when a word is already under way.
			while(idxq < nQuery && idxd < nData) {
				for(; idxd < nData && chData[idxd] != ' ' ; idxd++);
				for(; idxd < nData && chData[idxd] == ' ' ; idxd++);
				// Before consuming a matching character, a recursive call retries from the same
				// state, so alternative alignments (the same query letter taken from a later word)
				// are also tried and highlighted when they complete the query.
				if (idxd < nData && chData[idxd] == chQuery[idxq]) {
					//Save state for replacing query char
					findMatching(spannable, chQuery, chData, idxq, idxd, nQuery, nData, iIntervalStart, iIntervalLen, nInterval);
					//continue searching
					iIntervalStart[nInterval] = idxd;
					iIntervalLen[nInterval] = 1;
					idxd++;
					idxq++;
					while(idxq < nQuery && idxd < nData && chData[idxd] == chQuery[idxq]) {
						//Save state for replacing query char
						findMatching(spannable, chQuery, chData, idxq, idxd, nQuery, nData, iIntervalStart, iIntervalLen, nInterval + 1);
						//continue searching
						iIntervalLen[nInterval]++;
						idxd++;
						idxq++;
					}
					nInterval++;
				}
			}
			// Spans are applied only when every query character was consumed, so partial matches
			// leave the text unstyled; several successful branches can each add their own spans.
			if (idxq == nQuery) {
				for(int i = 0; i < nInterval; i++) {
					// Start and end are shifted one to the left of the recorded indices. For data
					// "x john" with interval start 2 and length 3, the span covers 1..4.
					int start = iIntervalStart[i] - 1;
			        int end = iIntervalStart[i] + iIntervalLen[i] - 1;
			        if (MainActivity.matchedItalics)
			            spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        if (MainActivity.matchedBold)
			            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        if (MainActivity.matchedDigits)
			            spannable.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        if (MainActivity.matchedHighlight)
			            spannable.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return true;
			} else
				return false;
		}
		private boolean highlightMatchingsNumbers(Spannable spannable, String data) {
	    	char[] chQuery = stringCurrentQueryFilteredNumber.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			return findMatchingNumbers(spannable, chQuery, chData, 0, 0, nQuery, nData);
		}
		private boolean highlightMatchingsFTSNumbers(Spannable spannable, String data) {
	    	char[] chQuery = stringCurrentQueryFilteredNumber.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			// The trailing arguments start the search with an empty interval state, following the
			// same pattern as the text search.
			return findMatchingFTSNumbers(spannable, chQuery, chData, 0, 0, nQuery, nData, null, null, 0, true);
		}
	}
    public MainListViewModeSettings mainListViewModeSettings;
    public int iCurrentGroupingMode = 0;
	public String stringCurrentFilteringMode = "";
    public String stringCurrentGroupingMode = "";

    TextView tvItemsCount;
    TextView tvSubModeInfo;

    private LinearLayout tvGroupNameLayout;
}
