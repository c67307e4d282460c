/*
 * Builds the call-log detail rows for this activity through a cursor adapter that inflates each
 * list item once and keeps its child views in a holder object stored as the view's tag. The static
 * flags and sizes are read every time a row is created, so changing them only affects rows
 * inflated afterwards. A size is applied only when it differs from its layout default, as dp
 * multiplied by metricsDensity. The adapter constructor loads themed call-type icons and call-type
 * labels once. newView hands each SMS button to the activity's click handler and to the shared
 * swipe touch listener.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

/**
 * The activity is itself the click listener for every row's SMS button, so clicks from all rows
 * arrive in one handler that must tell rows apart by the clicked view.
 */
public class ActivityCalllogDetails extends Activity implements AbsListView.OnScrollListener, View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Every overridden dp size is multiplied by this value, so it must hold the display density
	 * before rows are created; while it is 0, a width of 56 would become 0 pixels.
	 */
	public static float metricsDensity = 0;

	/**
	 * Decides in newView whether tvCalllogType is VISIBLE or GONE; rows already inflated keep
	 * their old setting.
	 */
	public static boolean show_call_type_description_details = true;
	/**
	 * When false, the whole right_side container is hidden and the button width below is never
	 * applied.
	 */
	public static boolean listview_details_show_right_button_calllog_details = true; //pref
	/**
	 * Width in dp of the SMS button; 48 counts as the layout default and is left alone, while 56
	 * at density 2.0 gives 112 pixels.
	 */
	public static int listview_details_right_button_width = 48; //pref
	/**
	 * Height in dp of the call-type icon; 36 counts as the layout default and is not reapplied.
	 */
	public static int listview_details_calllog_type_button_height = 36; //pref
	/**
	 * Width in dp of llCallogInfo, with height kept at WRAP_CONTENT; 42 counts as the layout
	 * default.
	 */
	public static int listview_details_callloginfo_width = 42; //pref

	/**
	 * One listener instance is shared by the SMS buttons of all rows rather than created per row.
	 */
	private final SwipeDetectorLV onLVItemTouchListenerCalllog;

	
	/**
	 * One holder per inflated row, attached with setTag so later binding can reach the child views
	 * without repeated findViewById calls; newView fills only the view fields, not number,
	 * canCall, calllog_date or callog_id.
	 */
	static final class CalllogDetailsListItemCache {
		public View viewBottomDivider;
		public TextView headerText;
		public LinearLayout llCallogInfo;
		public ImageView btnCallType;
		public TextView tvCalllogType;
		public TextView viewTimeDuration;
		public TextView viewNumber;
		public ImageButton btnSMS;
		public TextView calllogDualSIMName;
		public ImageView ivCallogOperatorIcon;
		public String number;
		
		public boolean canCall;
		public long calllog_date;
		public long callog_id;
	};

		
	/**
	 * Passes false for autoRequery to ResourceCursorAdapter, so the cursor is not requeried
	 * automatically when its data changes.
	 */
	private class CalllogDetailsListAdapterClass extends ResourceCursorAdapter implements SectionIndexer {
		
		/**
		 * Fixed column positions; the cursor given to this adapter must return its columns in
		 * exactly this order.
		 */
		final int idxCURSOR_CALLLOG_COLUMN_ID = 0;
		final int idxCURSOR_CALLLOG_COLUMN_PHONENUMBER = 1;
		final int idxCURSOR_CALLLOG_COLUMN_TYPE = 2;
		final int idxCURSOR_CALLLOG_COLUMN_DATE = 3;
		final int idxCURSOR_CALLLOG_COLUMN_TIME = 4;
		final int idxCURSOR_CALLLOG_COLUMN_DURATION = 5;
		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 6;

		/**
		 * Icons are fetched from the theme once per adapter instead of once per row.
		 */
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
        
        /**
         * Labels are read from string resources in the constructor and then cut down to the part
         * after the separator.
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


        public CalllogDetailsListAdapterClass (Context context, Cursor cur) {			
			super(context, R.layout.calllog_details_list_item, cur, false);
			
			mDrawableIncoming = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
			mDrawableOutgoing = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
			mDrawableMissed = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
			mDrawableVoicemail = myApplication.themeDrawables.ic_call_voicemail.getListscallsIcon();
			mDrawableRejected = myApplication.themeDrawables.ic_call_rejected.getListscallsIcon();
			mDrawableBlocked = myApplication.themeDrawables.ic_call_blocked.getListscallsIcon();
			mDrawableAnswerExternally = myApplication.themeDrawables.ic_call_answer_externally.getListscallsIcon();
			mDrawableOutgoingMissed = myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon();
			mDrawableOutgoingBusy = myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon();
			mDrawableOutgoingRejected = myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon();
			mDrawableOutgoingCancelled = myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon();
			
			callTypeIncomingCompleted = getString(R.string.incoming_call_completed);
			callTypeIncomingMissed = getString(R.string.incoming_call_missed);
            callTypeIncomingRejected = getString(R.string.incoming_call_rejected);
            callTypeIncomingBlocked = getString(R.string.incoming_call_blocked);
            callTypeIncomingAnswerExternally = getString(R.string.incoming_call_answer_externally);
            
			callTypeOutgoingCompleted = getString(R.string.outgoing_call_сompleted);
            callTypeOutgoingMissed = getString(R.string.outgoing_call_not_answered);
            callTypeOutgoingBusy = getString(R.string.outgoing_call_busy);
            callTypeOutgoingCancelled = getString(R.string.outgoing_call_cancelled);
            callTypeOutgoingRejected = getString(R.string.outgoing_call_rejected);

            callTypeVoicemail = getString(R.string.voice_mail);
            
            // Keep only the text after the "- " separator
            callTypeIncomingCompleted = callTypeIncomingCompleted.substring(callTypeIncomingCompleted.indexOf('-')+2);
            // indexOf('-')+2 skips the hyphen and the space after it, so "A - B" becomes "B"; with
            // no hyphen, indexOf gives -1 and only the first character is dropped, and a hyphen at
            // the very end throws StringIndexOutOfBoundsException.
            callTypeIncomingMissed = callTypeIncomingMissed.substring(callTypeIncomingMissed.indexOf('-')+2);
            callTypeIncomingRejected = callTypeIncomingRejected.substring(callTypeIncomingRejected.indexOf('-')+2);
            callTypeIncomingBlocked = callTypeIncomingBlocked.substring(callTypeIncomingBlocked.indexOf('-')+2);
            callTypeIncomingAnswerExternally = callTypeIncomingAnswerExternally.substring(callTypeIncomingAnswerExternally.indexOf('-')+2);
            
            callTypeOutgoingCompleted = callTypeOutgoingCompleted.substring(callTypeOutgoingCompleted.indexOf('-')+2);
            callTypeOutgoingMissed = callTypeOutgoingMissed.substring(callTypeOutgoingMissed.indexOf('-')+2);
            callTypeOutgoingBusy = callTypeOutgoingBusy.substring(callTypeOutgoingBusy.indexOf('-')+2);
            callTypeOutgoingCancelled = callTypeOutgoingCancelled.substring(callTypeOutgoingCancelled.indexOf('-')+2);
            callTypeOutgoingRejected = callTypeOutgoingRejected.substring(callTypeOutgoingRejected.indexOf('-')+2);

            callTypeVoicemail = callTypeVoicemail.substring(callTypeVoicemail.indexOf('-')+2);
		}

		@Override
        public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {
			// The superclass inflates R.layout.calllog_details_list_item; everything below only
			// adjusts that fresh view.
			final View view = super.newView(context, cursor, parent);
	    
		    CalllogDetailsListItemCache cache = new CalllogDetailsListItemCache();

			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

            cache.headerText = (TextView) view.findViewById(R.id.header_text);
            cache.headerText.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
            myApplication.themeDrawables.setTextViewFontSettings(cache.headerText, myApplication.themeDrawables.cfs_font_details_section_name,
            		myApplication.themeDrawables.clr_theme_color_listview_section_title,
            		myApplication.themeDrawables.listview_section_new_view, false, true);

           	cache.llCallogInfo = (LinearLayout) view.findViewById(R.id.llCallogInfo);
        	// Replaces the layout params only for a non-default width, leaving the width from the
        	// layout file in place otherwise.
        	if (listview_details_callloginfo_width != 42)
        		cache.llCallogInfo.setLayoutParams(new LinearLayout.LayoutParams((int) (listview_details_callloginfo_width * metricsDensity),
        				ViewGroup.LayoutParams.WRAP_CONTENT));
        	
            cache.btnCallType = (ImageView) view.findViewById(R.id.ivCallogType);
        	// MATCH_PARENT width keeps the icon spanning its column while only the height is
        	// overridden.
        	if (listview_details_calllog_type_button_height != 36)
        		cache.btnCallType.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(listview_details_calllog_type_button_height * metricsDensity)));
		    
            cache.tvCalllogType = (TextView) view.findViewById(R.id.tvCalllogType);
            if (show_call_type_description_details)
            	cache.tvCalllogType.setVisibility(View.VISIBLE);
            else
            	cache.tvCalllogType.setVisibility(View.GONE);

            cache.viewTimeDuration = (TextView) view.findViewById(R.id.cld_time_duration);
            myApplication.themeDrawables.setTextViewFontSettings(cache.viewTimeDuration, myApplication.themeDrawables.cfs_font_details_header_name,
            		myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);

            cache.viewNumber = (TextView) view.findViewById(R.id.cld_number);
            myApplication.themeDrawables.setTextViewFontSettings(cache.viewNumber, myApplication.themeDrawables.cfs_font_details_text_name,
            		myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

            cache.btnSMS = (ImageButton) view.findViewById(R.id.sms_button);           
            cache.btnSMS.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
            // The width override sits inside this branch, so a hidden right side never gets its
            // button resized.
            if (listview_details_show_right_button_calllog_details) {
            	view.findViewById(R.id.right_side).setVisibility(View.VISIBLE);
            	if (listview_details_right_button_width != 48)
            		cache.btnSMS.setLayoutParams(new LinearLayout.LayoutParams((int) (listview_details_right_button_width * metricsDensity), ViewGroup.LayoutParams.MATCH_PARENT));
            } 
            else
            	view.findViewById(R.id.right_side).setVisibility(View.GONE);
            cache.calllogDualSIMName = (TextView) view.findViewById(R.id.tvCDLICalllogDualsimText);
            cache.ivCallogOperatorIcon = (ImageView) view.findViewById(R.id.ivCallogOperatorIcon);
            
            // Both listeners are attached only when the layout actually contains the button.
            if (cache.btnSMS != null) {                
				cache.btnSMS.setOnClickListener(ActivityCalllogDetails.this);
				cache.btnSMS.setOnTouchListener(onLVItemTouchListenerCalllog);
            }
            
            // Divider and small-text colours are set only when the theme overrides its base
            // colours, otherwise the layout's own colours stay.
            if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
                view.findViewById(R.id.viewRightButtonDivider).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
                cache.calllogDualSIMName.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
                cache.tvCalllogType.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
            }
            
            cache.viewBottomDivider = view.findViewById(R.id.sectionDivider);
        	// The divider height is used as a raw pixel value and is not multiplied by
        	// metricsDensity; 0 hides the divider entirely.
        	if (MainActivity.listview_details_divider_height != 0) {
				cache.viewBottomDivider.setVisibility(View.VISIBLE);
				// The preference chooses between the theme's divider drawable and a flat theme
				// colour.
				if (MainActivity.listview_details_divider_use_gradient)
					cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				else
					cache.viewBottomDivider
							.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				// 1 counts as the layout default, so new params are created only for other
				// heights, such as 3 giving a 3-pixel divider.
				if (MainActivity.listview_details_divider_height != 1)
					cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
			} else { // MainActivity.listview_details_divider_height == 0
				cache.viewBottomDivider.setVisibility(View.GONE);
			}

			// The tag is what lets later binding of this recycled view find the cached child
			// views.
			view.setTag(cache);
			return view;
		}

	}

}
