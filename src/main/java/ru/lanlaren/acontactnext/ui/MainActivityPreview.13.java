package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import java.util.HashSet;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview of the main contact and call-log list, built with the same adapter and theme settings as
 * the live list so theme changes can be seen before they are applied.
 */
public class MainActivityPreview extends BasePreview {

	public MainListViewModeSettings mainListViewModeSettings;

	/**
	 * Cursor adapter for the preview list. Every row view carries a MainListViewItemViewHolder in
	 * its tag, so bind code can reach child views without repeated lookups.
	 */
	private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {
		/**
		 * Fixed column positions in the row cursor. Columns 0 to 11 are shared by every list mode;
		 * from 12 upward the meaning depends on the mode, so the contact and call-log constants
		 * deliberately reuse the same indexes.
		 */
		final int idxCURSOR_COLUMN_ID = 0;
		final int idxCURSOR_COLUMN_CONTACT_ID = 1;
		final int idxCURSOR_COLUMN_DISPLAYNAME = 2;
		final int idxCURSOR_COLUMN_KEYDISPLAYNAME = 3;
		final int idxCURSOR_COLUMN_NICKNAME = 4;
		final int idxCURSOR_COLUMN_KEYNICKNAME = 5;
		final int idxCURSOR_COLUMN_ALLPHONENUMBERS = 6;
		final int idxCURSOR_COLUMN_PHOTOID = 7;
		final int idxCURSOR_COLUMN_ORGTITLE = 8;
		final int idxCURSOR_COLUMN_KEYORGTITLE = 9;
		final int idxCURSOR_COLUMN_NOTE = 10;
		final int idxCURSOR_COLUMN_KEYNOTE = 11;
		final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;
		final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;
		final int idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY = 14;
		final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;
		final int idxCURSOR_CONTACTS_COLUMN_PHONENUMBER = 16;
		final int idxCURSOR_CONTACTS_COLUMN_STARRED = 17;
		/**
		 * Call-log columns overlap the contact-only columns 12 to 17. Read them only when the
		 * cursor comes from the call log, or the values belong to the other set.
		 */
		final int idxCURSOR_CALLLOG_COLUMN_TYPE = 12;
		final int idxCURSOR_CALLLOG_COLUMN_DATE = 13;
		final int idxCURSOR_CALLLOG_COLUMN_TIME = 14;
		final int idxCURSOR_CALLLOG_COLUMN_DURATION = 15;
		final int idxCURSOR_CALLLOG_COLUMN_COUNT = 16;
		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 17;
		/**
		 * Used only by call-log cursors, which have 20 columns in all (indexes 0 to 19).
		 */
		final int idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER = 18;
		final int nCURSOR_CALLLOG_COLUMNS_COUNT = 20;
		/**
		 * -1 means no item is expanded; row ids from the cursor are not expected to be negative.
		 */
		public long expandedItemID = -1;
		/**
		 * -1 means no mode has been applied yet, so the first mode set always counts as a change.
		 */
		int mCurrentViewMode = -1;
		int mCurrentGroupingMode = -1;
		int mCurrentFilteringMode = -1;
		int mCountMinus1 = 0;	    
	    int mFooterPadding = 0;
	    boolean mBindView = true;
	    long timeSwapCursor = -1;
	    /**
	     * Ids of rows shown expanded. A set, so marking the same row twice keeps one entry.
	     */
	    public HashSet<Long> expandedItems = new HashSet<Long>();
	    MainListViewIndexer mAlphabetIndexer;
	    private Drawable mDrawableIncoming;
	    private Drawable mDrawableOutgoing;
	    private Drawable mDrawableMissed;
	    private Drawable mDrawableVoicemail;
	    private Drawable mDrawableRejected;
	    private Drawable mDrawableBlocked;
	    private Drawable mDrawableAnswerExternally;
	    private Drawable mDrawableOutgoingMissed;
	    private Drawable mDrawableOutgoingBusy;
	    private Drawable mDrawableOutgoingRejected;
	    private Drawable mDrawableOutgoingCancelled;
	    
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
		 * The adapter starts with no cursor and auto-requery off. Rows appear only after a cursor
		 * is swapped in.
		 */
		public MainListViewAdapter(Context context) {
	        super(context, R.layout.mainlistview_item, null, false);
	        expandedItemID = -1;
	        // The indexer takes the date-grouping section titles plus the labels used for contacts
	        // with no company and for starred contacts, so grouping by date, company or starred
	        // can name its sections.
	        mAlphabetIndexer = new MainListViewIndexer(getResources().getStringArray(R.array.grouping_by_date_sections),
	        		MainActivityPreview.this.mContext.getString(R.string.empty_company_name),
	        		getResources().getString(R.string.starred));

	        // Call-type icons are read once from the current theme. A theme change needs a new
	        // adapter before rows pick it up.
	        mDrawableIncoming = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
	        mDrawableOutgoing = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
	        mDrawableMissed = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
	        mDrawableVoicemail = myApplication.themeDrawables.ic_call_voicemail.getListscallsIcon();
	        mDrawableRejected = myApplication.themeDrawables.ic_call_rejected.getListscallsIcon();
	        mDrawableBlocked = myApplication.themeDrawables.ic_call_blocked.getListscallsIcon();
	        mDrawableAnswerExternally = myApplication.themeDrawables.ic_call_answer_externally.getListscallsIcon();
	        mDrawableOutgoingMissed  = myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon();
	        mDrawableOutgoingBusy = myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon();
	        mDrawableOutgoingRejected = myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon();
	        mDrawableOutgoingCancelled = myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon();
	                
	    	// Full call-type labels from resources. They are cut down just below.
	    	callTypeIncomingCompleted = MainActivityPreview.this.mContext.getString(R.string.incoming_call_completed);
	    	callTypeIncomingMissed = MainActivityPreview.this.mContext.getString(R.string.incoming_call_missed);
	    	callTypeIncomingRejected = MainActivityPreview.this.mContext.getString(R.string.incoming_call_rejected);
	    	callTypeIncomingBlocked = MainActivityPreview.this.mContext.getString(R.string.incoming_call_blocked);
	    	callTypeIncomingAnswerExternally = MainActivityPreview.this.mContext.getString(R.string.incoming_call_answer_externally);
	    	
	    	callTypeOutgoingCompleted = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_сompleted);
	    	callTypeOutgoingMissed = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_not_answered);
	    	callTypeOutgoingBusy = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_busy);
	    	callTypeOutgoingCancelled = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_cancelled);
	    	callTypeOutgoingRejected = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_rejected);
	    	
	    	callTypeVoicemail = MainActivityPreview.this.mContext.getString(R.string.voice_mail);
	    	
	    	// Keep only the text after the "- " separator
	    	callTypeIncomingCompleted = callTypeIncomingCompleted.substring(callTypeIncomingCompleted.indexOf('-') + 2);
	    	callTypeIncomingMissed = callTypeIncomingMissed.substring(callTypeIncomingMissed.indexOf('-') + 2);
	    	callTypeIncomingRejected = callTypeIncomingRejected.substring(callTypeIncomingRejected.indexOf('-') + 2);
	    	callTypeIncomingBlocked = callTypeIncomingBlocked.substring(callTypeIncomingBlocked.indexOf('-') + 2);
	    	callTypeIncomingAnswerExternally = callTypeIncomingAnswerExternally.substring(callTypeIncomingAnswerExternally.indexOf('-') + 2);
	    	
	    	callTypeOutgoingCompleted = callTypeOutgoingCompleted.substring(callTypeOutgoingCompleted.indexOf('-') + 2);
	    	callTypeOutgoingMissed = callTypeOutgoingMissed.substring(callTypeOutgoingMissed.indexOf('-') + 2);
	    	callTypeOutgoingBusy = callTypeOutgoingBusy.substring(callTypeOutgoingBusy.indexOf('-') + 2);
	    	callTypeOutgoingCancelled = callTypeOutgoingCancelled.substring(callTypeOutgoingCancelled.indexOf('-') + 2);
	    	callTypeOutgoingRejected = callTypeOutgoingRejected.substring(callTypeOutgoingRejected.indexOf('-') + 2);
	    	
	    	callTypeVoicemail = callTypeVoicemail.substring(callTypeVoicemail.indexOf('-') + 2);
	    	
	    }

		
		/**
		 * Builds one row and applies every theme and layout setting that stays fixed for the life
		 * of the view. Only per-item data is left for binding.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			
			MainListViewItemViewHolder cache = new MainListViewItemViewHolder();
			// -1 marks the holder as never bound, so the first bind cannot match a cached cursor
			// time or position.
			cache.timeSwapCursor = -1;
			cache.position = -1;
			
			// Child order is rearranged only in single-column mode, and only when the main
			// activity asks for a custom order.
			if(mainListViewModeSettings.ColumnsNumber == 1 && MainActivity.needReorderListItemMain) {
				reorderLinearLayoutExpandedListItem((LinearLayout) view.findViewById(R.id.list_item_container), MainActivity.listItemMain);
			}
			
			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_static_main());
			
			cache.mainListViewRowHighligh = (LinearLayout)view.findViewById(R.id.mainListViewRowHighligh);
			cache.mainListViewRowHighligh.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
			
			// In reverse order the layout's top and bottom section headers swap roles. Later code
			// always uses tvSectionNameTop and tvSectionNameBottom, so it need not check the order
			// again.
			if(mainListViewModeSettings.DirectOrder) {
				cache.tvSectionNameTop = (TextView) view.findViewById(R.id.tvSectionName);
				cache.tvSectionNameBottom = (TextView) view.findViewById(R.id.tvSectionNameBottom);
				cache.tvSectionNameTop.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
				cache.tvSectionNameBottom.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section_bottom());
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameTop, 
						myApplication.themeDrawables.cfs_font_section_name, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameBottom, 
						myApplication.themeDrawables.cfs_font_section_name_bottom, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
			} else {
				cache.tvSectionNameTop = (TextView) view.findViewById(R.id.tvSectionNameBottom);
				cache.tvSectionNameBottom = (TextView) view.findViewById(R.id.tvSectionName);
				cache.tvSectionNameTop.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section_bottom());
				cache.tvSectionNameBottom.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameTop, 
						myApplication.themeDrawables.cfs_font_section_name, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameBottom, 
						myApplication.themeDrawables.cfs_font_section_name_bottom, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
			}
			
			cache.roundedQuickContactBadgePhoto = (RoundedQuickContactBadge) view.findViewById(R.id.roundedQuickContactBadgePhoto);
			cache.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
			cache.tvNickname = (TextView) view.findViewById(R.id.tvNickname);
			cache.tvNote = (TextView) view.findViewById(R.id.tvNote);
			cache.tvOrgtitle = (TextView) view.findViewById(R.id.tvOrgtitle);
			cache.tvAllphonenumbers = (TextView) view.findViewById(R.id.tvAllphonenumbers);
			cache.tvContactedSummury = (TextView) view.findViewById(R.id.tvContactedSummury);
			
			cache.llCallogInfo = (LinearLayout) view.findViewById(R.id.llCallogInfo);
			// 42 and 5 dp are the widths the layout already uses. New params are built only when a
			// setting differs. Margins add 0.5 so the pixel value rounds instead of truncating.
			// For example, 5 dp at density 1.5 is 7.5 + 0.5, which gives 8 px. The width is
			// truncated without rounding.
			if(MainActivity.listview_callloginfo_width != 42 || MainActivity.listview_callloginfo_rightmargin != 5) {
				LinearLayout.LayoutParams layoutParamsCallogInfo = new LinearLayout.LayoutParams((int)(MainActivity.listview_callloginfo_width * BasePreview.metricsDensity), LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParamsCallogInfo.rightMargin = (int)((MainActivity.listview_callloginfo_rightmargin * BasePreview.metricsDensity) + 0.5);
				layoutParamsCallogInfo.topMargin = (int)((5 * BasePreview.metricsDensity) + 0.5);
				layoutParamsCallogInfo.bottomMargin = (int)((5 * BasePreview.metricsDensity) + 0.5);
				layoutParamsCallogInfo.leftMargin = (int)((5 * BasePreview.metricsDensity) + 0.5);
				cache.llCallogInfo.setLayoutParams(layoutParamsCallogInfo);
			}
			
			cache.tvCallogTime = (TextView) view.findViewById(R.id.tvCallogTime);
			cache.tvCalllogType = (TextView) view.findViewById(R.id.tvCalllogType);
			if(MainActivity.show_call_type_description_mainlists) {
				cache.tvCalllogType.setVisibility(View.VISIBLE);
			} else {
				cache.tvCalllogType.setVisibility(View.GONE);
			}
			cache.tvCalllogDuration = (TextView) view.findViewById(R.id.tvCalllogDuration);
			cache.ivCallogType = (ImageView) view.findViewById(R.id.ivCallogType);
			cache.ivCallogOperatorIcon = (ImageView) view.findViewById(R.id.ivCallogOperatorIcon);
			// 36 dp is the layout's own button height. Params are replaced only when the setting
			// differs.
			if(MainActivity.listview_calllog_type_button_height != 36) {
				cache.ivCallogType.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.listview_calllog_type_button_height * BasePreview.metricsDensity)));
			}
			cache.tvCalllogDualsimText = (TextView) view.findViewById(R.id.tvCalllogDualsimText);
			
			cache.viewRightButtonDivider = view.findViewById(R.id.viewRightButtonDivider);
			cache.ibRightButton = (ImageButton) view.findViewById(R.id.ibRightButton);
			cache.ibRightButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
			
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvNickname, myApplication.themeDrawables.cfs_font_nickname_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvNote, myApplication.themeDrawables.cfs_font_note_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvOrgtitle, myApplication.themeDrawables.cfs_font_orgtitle_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvAllphonenumbers, myApplication.themeDrawables.cfs_font_phonenumber_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvContactedSummury, myApplication.themeDrawables.cfs_font_contactedsummary_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
			// Small-text and divider colours are set only when the theme overrides the base
			// colours. Otherwise the layout's colours stay.
			if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
				cache.tvCallogTime.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
				cache.tvCalllogType.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
				cache.tvCalllogDualsimText.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
				cache.tvCalllogDuration.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);				
				cache.viewRightButtonDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
			}
			
			if (mainListViewModeSettings.ShowRightButton) {
				cache.viewRightButtonDivider.setVisibility(View.VISIBLE);
				cache.ibRightButton.setVisibility(View.VISIBLE);
				
				// 48 dp is the layout's default width for the right button.
				if(MainActivity.listview_right_button_width != 48) {
					cache.ibRightButton.setLayoutParams(new LinearLayout.LayoutParams((int)(MainActivity.listview_right_button_width * BasePreview.metricsDensity), LinearLayout.LayoutParams.MATCH_PARENT));
				}
				
				if (cache.ibRightButton != null) {
					cache.ibRightButton.setOnClickListener(MainActivityPreview.this);
					// The holder is put on the button so the preview's click handler can find the
					// row.
					cache.ibRightButton.setTag(cache);
				}
			} else {
				cache.viewRightButtonDivider.setVisibility(View.GONE);
				cache.ibRightButton.setVisibility(View.GONE);
			}
			
			if(mainListViewModeSettings.ShowPhoto) {
				cache.roundedQuickContactBadgePhoto.setVisibility(RoundedQuickContactBadge.VISIBLE);
				// The badge is given no main activity, so a tap on it has nothing to open in the
				// preview.
				cache.roundedQuickContactBadgePhoto.setMainActivity(null);
				// 56 dp is the layout's default photo size. Other sizes get square params with the
				// same pixel value on both sides.
				if(mainListViewModeSettings.PhotoSize != 56) {
					cache.roundedQuickContactBadgePhoto.setLayoutParams(new LinearLayout.LayoutParams(
							(int)(mainListViewModeSettings.PhotoSize * BasePreview.metricsDensity),
							(int)(mainListViewModeSettings.PhotoSize * BasePreview.metricsDensity)));
				}
				if (cache.roundedQuickContactBadgePhoto != null) {
					cache.roundedQuickContactBadgePhoto.setOnClickListener(MainActivityPreview.this);
					cache.roundedQuickContactBadgePhoto.setTag(cache);
				}
			} else {
				cache.roundedQuickContactBadgePhoto.setVisibility(RoundedQuickContactBadge.GONE);
			}
			
			cache.llExpandedContent = (LinearLayout) view.findViewById(R.id.list_item_expanded_content);
			// Ids that no row has: -1 for the row id and -2 for the contact id. The first bind
			// then always sees a changed item and fills the row. Expanded content starts hidden.
			cache.id = -1;
			cache.contact_id = -2;
			cache.llExpandedContent.setVisibility(View.GONE);

		    // As with the section headers, top and bottom dividers swap views in reverse order, so
		    // the visible divider is always above the item in display order.
		    if (mainListViewModeSettings.DirectOrder) {
		    	cache.viewTopItemDivider = view.findViewById(R.id.sectionDivider);
		    	cache.viewBottomItemDivider = view.findViewById(R.id.viewBottomDivider);
			} else {
				cache.viewTopItemDivider = view.findViewById(R.id.viewBottomDivider);
				cache.viewBottomItemDivider = view.findViewById(R.id.sectionDivider);				
			}

		    if(mainListViewModeSettings.ShowDivider) {
		    	cache.viewBottomItemDivider.setVisibility(View.GONE);
		    	cache.viewTopItemDivider.setVisibility(View.VISIBLE);
			    	if(MainActivity.listview_divider_use_gradient) {
			    		cache.viewTopItemDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
			    	} else {
			    		cache.viewTopItemDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
			    	}
			    	
					// The divider height is passed as raw pixels, not dp, unlike the other sizes
					// here. 1 is the layout's default height.
					if(MainActivity.listview_divider_height != 1) {
						cache.viewTopItemDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.listview_divider_height));
					}
		    } else {
		    	cache.viewTopItemDivider.setVisibility(View.GONE);
		    	cache.viewBottomItemDivider.setVisibility(View.GONE);
		    }
		    
			view.setTag(cache);
			return view;
		}
	}
}
