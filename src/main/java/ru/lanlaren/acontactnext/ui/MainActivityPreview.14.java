package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import java.util.HashSet;

import ru.lanlaren.acontactnext.DBService;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.StringUtils;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {

	/**
	 * Static, so the filtering mode is shared by every instance of this class. getCount compares
	 * each adapter against it.
	 */
	static int iCurrentFilteringMode = 0;
	
	MainGridView mainListView;
	DBService mService;

	public MainListViewModeSettings mainListViewModeSettings;
	public int iCurrentViewMode = 2;
	public int iCurrentGroupingMode = 0;

	private class MainListViewAdapter extends ResourceCursorAdapter implements
			SectionIndexer {
		int mCurrentViewMode;
		int mCurrentGroupingMode;
		int mCurrentFilteringMode;
		long timeSwapCursor;
		public long expandedItemID;
		boolean mBindView;
		public HashSet<Long> expandedItems = new HashSet<Long>();
		private Drawable mDrawableIncoming, mDrawableOutgoing, mDrawableMissed, mDrawableVoicemail, mDrawableRejected,
				mDrawableBlocked, mDrawableAnswerExternally, mDrawableOutgoingMissed,
				mDrawableOutgoingBusy, mDrawableOutgoingRejected,
				mDrawableOutgoingCancelled;
		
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
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Cleared on every bind. getView reads it right after super.getView to decide whether
			// the section header and height need redoing, so it only reflects the most recent
			// bind.
			mBindView = false;
			// call log mode needs the full call log projection (20 columns)
			if (mCurrentViewMode < 0 || (mCurrentViewMode == 1 && cursor.getColumnCount() != 20))
				return;
			final MainListViewItemViewHolder cache = (MainListViewItemViewHolder) view.getTag();
			long old_cache_timeSwapCursor = cache.timeSwapCursor;
			long old_cache_id = cache.id;
			long old_cache_contact_id = cache.contact_id;
			
			cache.timeSwapCursor = timeSwapCursor;
			cache.id = cursor.getLong(0);
			// A null contact id is stored as -1 so it can still be compared against the previous
			// binding.
			cache.contact_id = cursor.isNull(1) ? -1 : cursor.getLong(1);
			
			// Rebinding runs only when the row now shows a different record or contact, when the
			// cursor was swapped since this view was last bound, or when the row is the expanded
			// item. A recycled view that already shows the same row keeps its content, and
			// mBindView stays false.
			if ( cache.id != old_cache_id || cache.contact_id != old_cache_contact_id || old_cache_timeSwapCursor != cache.timeSwapCursor || expandedItemID == cache.id) {
				// build a new item view
				mBindView = true;
	
				cache.tvSectionNameTop.setVisibility(View.GONE);
				cache.tvSectionNameBottom.setVisibility(View.GONE);
	
				// Calling is allowed by default. Only an empty, unknown or private number turns it
				// off below.
				cache.canCall = true;
				// Reset here and set again only in call log mode, so contact rows always carry -1.
				cache.calllog_date = -1;
				// Per-type fonts apply only in call log mode and only when at least one highlight
				// option is enabled. Otherwise the name keeps whatever font it already has.
				if ((MainActivity.highlight_calls_incoming_displayname 
						|| MainActivity.highlight_calls_outgoing_displayname 
						|| MainActivity.highlight_calls_missed_displayname 
						|| MainActivity.highlight_calls_answer_externally_displayname 
						|| MainActivity.highlight_calls_blocked_displayname 
						|| MainActivity.highlight_calls_rejected_displayname 
						|| MainActivity.highlight_calls_voicemail_displayname 
						|| MainActivity.highlight_calls_outgoing_missed_displayname 
						|| MainActivity.highlight_calls_outgoing_busy_displayname 
						|| MainActivity.highlight_calls_outgoing_rejected_displayname 
						|| MainActivity.highlight_calls_outgoing_cancelled_displayname)
						&& mCurrentViewMode == 1) {
					// Column 12 is the call type. Codes 100 to 103 are handled next to the
					// platform call types as outgoing missed, busy, rejected and cancelled. An
					// unlisted type leaves the name font from the view's previous use.
					switch (cursor.getInt(12)) {
					case CallLog.Calls.INCOMING_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_incoming_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_incoming_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.MISSED_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_missed_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_missed_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.VOICEMAIL_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_voicemail_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_voicemail_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.REJECTED_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_rejected_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_rejected_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.BLOCKED_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_blocked_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_blocked_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_answer_externally_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_answer_externally_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 100:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_missed_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_missed_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 101:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_busy_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_busy_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 102:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_rejected_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_rejected_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 103:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_cancelled_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_cancelled_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					}
				}
				
				// Lets handlers on the note view find the row it belongs to.
				cache.tvNote.setTag(view);
				
				// cell display specific logic here
				cache.allnumbers = cursor.getString(6);
				setViewValue(R.id.tvDisplayName, cache.tvDisplayName, cursor);
				setViewValue(R.id.tvNickname, cache.tvNickname, cursor);
				setViewValue(R.id.tvNote, cache.tvNote, cursor);
				setViewValue(R.id.tvOrgtitle, cache.tvOrgtitle, cursor);
				// The match result for the numbers line is kept on the holder for later use by the
				// row.
				cache.allnumbersmatch = setViewValue(R.id.tvAllphonenumbers, cache.tvAllphonenumbers, cursor);
				if (mCurrentViewMode == 1) {
					cache.calllog_date = cursor.getLong(13);
					// Column 18 takes priority as the full number, and column 6 (all numbers) is
					// the fallback when it is null.
					cache.mainnumberfull = (cursor.isNull(18)) ? cursor.getString(6) : cursor.getString(18);
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					// An empty number after extraction cannot be dialled, so the display name is
					// replaced and the numbers line is hidden.
					if (TextUtils.isEmpty(cache.number)) {
						cache.tvDisplayName.setVisibility(View.VISIBLE);
						cache.tvDisplayName.setText(MainActivity.UNKNOWN_NUMBER_NAME);
						cache.tvAllphonenumbers.setVisibility(View.GONE);
						cache.canCall = false;
					} else
					if (cache.number.charAt(0) == '-') {
						if (cache.number.equals("-1")) {
							cache.tvDisplayName.setVisibility(View.VISIBLE);
							cache.tvDisplayName.setText(MainActivity.UNKNOWN_NUMBER_NAME);
							cache.tvAllphonenumbers.setVisibility(View.GONE);
							cache.canCall = false;
						} else
						if (cache.number.equals("-2")) {
							cache.tvDisplayName.setVisibility(View.VISIBLE);
							cache.tvDisplayName.setText(MainActivity.PRIVATE_NUMBER_NAME);
							cache.tvAllphonenumbers.setVisibility(View.GONE);
							cache.canCall = false;
						}
					}
					
					cache.tvContactedSummury.setVisibility(View.GONE);
					cache.llCallogInfo.setVisibility(View.VISIBLE);
					cache.tvCallogTime.setText(cursor.getString(14));
					
					long repcount = cursor.getLong(16);
					// Worked example. With always-show on, duration "1:05", a repeat count of 3
					// and the grouped-count option on, the text is "1:05 [3]". With always-show
					// off it is just "[3]". With a repeat count of 1, or the option off, only the
					// duration is shown.
					cache.tvCalllogDuration.setText(MainActivity.always_show_duration_of_call_mainlists ? cursor.getString(15) + ((((repcount > 1) && MainActivity.number_of_grouped_calls_in_history)) ? " [" + String.valueOf(repcount) + "]" : "") : ((repcount > 1) && MainActivity.number_of_grouped_calls_in_history) ? "[" + String.valueOf(repcount) + "]" : cursor.getString(15));
					
					int longCURSOR_CALLLOG_COLUMN_SIMID = cursor.getInt(17);
					// SIM ids 1 to 69 index the SIM slot arrays at id-1, so those arrays need at
					// least id entries. An id of 0 or 70 and above hides both the operator icon
					// and the SIM label.
					if (longCURSOR_CALLLOG_COLUMN_SIMID!=0 && longCURSOR_CALLLOG_COLUMN_SIMID<70){
						
						switch (cursor.getInt(12)) {
						case CallLog.Calls.INCOMING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableIncoming);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingCompleted);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoing);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
							break;
						case CallLog.Calls.MISSED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingMissed);
							break;
						case CallLog.Calls.VOICEMAIL_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableVoicemail);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeVoicemail);
							break;
						case CallLog.Calls.REJECTED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingRejected);
							break;
						case CallLog.Calls.BLOCKED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableBlocked);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingBlocked);
							break;
						case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableAnswerExternally);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
							break;
						case 100:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingMissed);
							break;
						case 101:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingBusy);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingBusy);
							break;
						case 102:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingRejected);
							break;
						case 103:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingCancelled);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
							break;
						}
						if (MainActivity.sSIMSlotsDrawableIcons[longCURSOR_CALLLOG_COLUMN_SIMID-1] != null) {
							cache.tvCalllogDualsimText.setVisibility(View.GONE);
							cache.ivCallogOperatorIcon.setVisibility(View.VISIBLE);
							cache.ivCallogOperatorIcon.setImageDrawable(MainActivity.sSIMSlotsDrawableIcons[longCURSOR_CALLLOG_COLUMN_SIMID-1].getListsIcon());
						} else {
							cache.tvCalllogDualsimText.setVisibility(View.VISIBLE);
							cache.ivCallogOperatorIcon.setVisibility(View.GONE);
							cache.tvCalllogDualsimText.setText(MainActivity.sSIMSlotsNames[longCURSOR_CALLLOG_COLUMN_SIMID-1]);
							// The background is taken from a new drawable built from the shared
							// constant state. Each row then has its own instance instead of
							// sharing bounds and state with other rows.
							cache.tvCalllogDualsimText.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[MainActivity.sSIMSlotsBGValues[longCURSOR_CALLLOG_COLUMN_SIMID-1]].getConstantState().newDrawable());
						}
					} else {
						cache.tvCalllogDualsimText.setVisibility(View.GONE);
						cache.ivCallogOperatorIcon.setVisibility(View.GONE);
						switch (cursor.getInt(12)) {
						case CallLog.Calls.INCOMING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableIncoming);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingCompleted);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoing);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
							break;
						case CallLog.Calls.MISSED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingMissed);
							break;
						case CallLog.Calls.VOICEMAIL_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableVoicemail);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeVoicemail);
							break;
						case CallLog.Calls.REJECTED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingRejected);
							break;
						case CallLog.Calls.BLOCKED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableBlocked);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingBlocked);
							break;
						case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableAnswerExternally);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
							break;
						case 100:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingMissed);
							break;
						case 101:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingBusy);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingBusy);
							break;
						case 102:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingRejected);
							break;
						case 103:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingCancelled);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
							break;
						}
					}
				} else {
					// Outside call log mode, column 16 holds the phone number, while in call log
					// mode it holds the repeat count. The meaning of each column depends on the
					// view mode.
					cache.mainnumberfull = cursor.getString(16);
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					if (TextUtils.isEmpty(cache.number))
						cache.canCall = false;
					cache.llCallogInfo.setVisibility(View.GONE);
					setViewValue(R.id.tvContactedSummury, cache.tvContactedSummury, cursor);
				}
				
				// photo is last
				if (mainListViewModeSettings.ShowPhoto) {
					long photoId = -1;
					if (!cursor.isNull(7))
						photoId = cursor.getLong(7);
					// A null or non-positive photo id in column 7 shows the themed placeholder.
					// Otherwise the image is loaded asynchronously by contact id.
					if (photoId > 0) {
						mService.imageLoader.DisplayImage(cache.contact_id, cache.roundedQuickContactBadgePhoto);
					} else {
						cache.roundedQuickContactBadgePhoto.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
					}
				}

				onButtonActionsChange(-1, -1, view);
				
				boolean defaultActionForExpandedContent = true;
				if (expandedItems.contains(cache.id)
							&& mainListViewModeSettings != null
							&& mainListViewModeSettings.ColumnsNumber == 1) {
				}
	
				if (defaultActionForExpandedContent) {
					cache.llExpandedContent.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public int getCount() {
			// Reports zero rows while the adapter's view, grouping or filtering mode differs from
			// the activity's current one. This keeps a cursor built for the old mode from being
			// drawn before the matching cursor is swapped in.
			return (mCurrentViewMode==iCurrentViewMode
						&& mCurrentGroupingMode==iCurrentGroupingMode
						&& mCurrentFilteringMode==iCurrentFilteringMode)
					?
					super.getCount()
					:
					0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret;

			// A negative position, or not yet having the mode settings, returns the recycled view
			// unchanged, which may be null.
			if (position >= 0 && mainListViewModeSettings != null) {
				try {
					ret = super.getView(position, convertView, parent);
	
					if (ret != null) {
						MainListViewItemViewHolder cache = (MainListViewItemViewHolder) ret.getTag();
						cache.position = position;
						// Section headers are recomputed only when bindView actually rebuilt the
						// row, because it depends on the position.
						if (mBindView) {
							if (mainListViewModeSettings.ShowSections || mainListViewModeSettings.ShowSectionsEnd) {
								bindSectionHeader(ret, position);
							}
							// In a grid with several columns the minimum height is cleared so
							// cells size to their content.
							if (mainListView != null && mainListView.numColumns > 1) {
								ret.setMinimumHeight(0);
							}
						}
					}
				} catch (Exception e) {
					ret = convertView;
				}
			} else {
				ret = convertView;
			}
			return ret;
		}

	}

}
