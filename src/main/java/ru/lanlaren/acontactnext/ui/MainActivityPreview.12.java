/*
 * Lays out a contact list screen that has a T9 dialpad which can be expanded and collapsed at the
 * bottom. The list's bottom padding is worked out from dp sizes of the keypad, the digits field,
 * the slider and whichever menu is showing, so its last rows stay above these controls.
 * toggleDialpad sets mShowT9Keyboard first, then resizes the keyboard container, swaps the slider
 * background, re-pads the list and, in portrait, scrolls it by the keyboard height so the visible
 * rows keep their place. onClick sends navigation buttons to view-mode changes and sends
 * dialpad-related views to toggleDialpad. The inner adapter holds fixed cursor column positions
 * plus per-call-type icons and labels.
 */
package ru.lanlaren.acontactnext.ui;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import java.util.HashSet;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview
{

	/**
	 * Only read here: when true and the menus are swapped, the top menu's height comes from the
	 * full text search layout instead of from top_menu_mode.
	 */
	private static boolean FULL_TEXT_SEARCH_MODE = false;
	/**
	 * Height of one keypad row in dp; it is multiplied by 4 for the whole keypad and stays 0 until
	 * something assigns it.
	 */
	public static int keypad_button_height; // dp
	public static int dialed_number_field_height = 42; // dp
	public static int keyboard_updn_slider_height = 16; // dp
	public static int bottom_menu_menu_height = 48; // dp
	
	MainGridView mainListView;
	public MainListViewModeSettings mainListViewModeSettings;

	/**
	 * While this is 0, the keyboard container height is WRAP_CONTENT instead of a computed pixel
	 * height.
	 */
	private int lastNumPadBackground = 0;
	
	/**
	 * Real button IDs that the two compact buttons stand for; onClick maps them to view modes.
	 */
	private int btnLeftCompact_ID, btnRightCompact_ID;
	
	/**
	 * Cleared while the delayed scroll runnable in toggleDialpad runs, and set back at the end of
	 * that runnable.
	 */
	boolean canHideDialpad = true;
	private boolean mShowT9Keyboard = true;
	
	/**
	 * Cache for calculateFootherPadding, in pixels; 0 means "not computed yet", so a genuine 0
	 * result is recomputed on each call.
	 */
	private int mCalculatedFootherPadding;
	/**
	 * Pixel height that the list scrolls by when the keypad opens or closes; only written while
	 * computing padding in portrait reversed order with the keypad shown.
	 */
	private int mCalculatedKeyboardHeight;
	
	/**
	 * Returns the list's bottom padding in pixels, cached unless forceUpdate is set. Each dp
	 * height is multiplied by metricsDensity and truncated separately. In landscape the result is
	 * 0. Example, portrait, reversed order, keypad shown, button height 50, density 2, no direct
	 * call, slider visible, 48 dp menu: 400 + 84 = 484 (stored as keyboard height), + 32 slider +
	 * 96 menu = 612.
	 */
	private int calculateFootherPadding(boolean forceUpdate)
	{
		if(forceUpdate||mCalculatedFootherPadding == 0)
		{
			int iFootherPadding = 0;
			int current_keyboard_updn_slider_height = keyboard_updn_slider_height;
			if(findViewById(R.id.keyboardUpDnView).getVisibility() == View.GONE)
				current_keyboard_updn_slider_height = 0;
			int current_bottom_menu_menu_height = bottom_menu_menu_height;
			int current_bottom_menu_transparent_navbar_height = 0;
           	// With swapped menus the top menu takes the place of the bottom one, so its height is
           	// used instead of the 48 dp default.
           	if(MainActivity.swap_top_bottom_menu)
           	{
           		if(FULL_TEXT_SEARCH_MODE)
				{
					// The measured pixel height is divided by density back to dp because it is
					// multiplied again below; before layout getHeight gives 0.
					if(MainActivity.top_menu_fts_view_height_autodetection)
					{
						current_bottom_menu_menu_height = 0;
						if(findViewById(R.id.full_text_search_query_layout).getVisibility() == View.VISIBLE)
							current_bottom_menu_menu_height = (int) ((float)findViewById(R.id.full_text_search_query_layout).getHeight()/metricsDensity);
					}
					else
					{
						current_bottom_menu_menu_height = MainActivity.top_menu_fts_view_height;
						if(findViewById(R.id.full_text_search_query_layout).getVisibility() == View.GONE)
							current_bottom_menu_menu_height = 0;
					}
				}
				else
				{
	           		// Modes other than 0, 1 and 2 keep the 48 dp default.
	           		switch(MainActivity.top_menu_mode)
		           	{
		           		case 0:
							if(MainActivity.top_menu_classic_view_height_autodetection)
							{
								current_bottom_menu_menu_height = 0;
								if(findViewById(R.id.top_main_header_layout).getVisibility() == View.VISIBLE)
									current_bottom_menu_menu_height = (int) ((float)findViewById(R.id.top_main_header_layout).getHeight()/metricsDensity);
							}
							else
							{
								current_bottom_menu_menu_height = MainActivity.top_menu_classic_view_height;
								if(findViewById(R.id.top_main_header_layout).getVisibility() == View.GONE)
									current_bottom_menu_menu_height = 0;
							}
		           		break;
		           		case 1:
							current_bottom_menu_menu_height = MainActivity.top_menu_mode1_view_height;					
							if(findViewById(R.id.top_navigator_menu_main).getVisibility() == View.GONE)
								current_bottom_menu_menu_height = 0;
		           		break;
		           		case 2:
							current_bottom_menu_menu_height = MainActivity.top_menu_mode2_view_height;
							if(findViewById(R.id.top_navigator_menu_compact).getVisibility() == View.GONE)
								current_bottom_menu_menu_height = 0;
		           		break;
		           	}
				}
           	}
           	else
           	{
					// The bottom menu always counts as bottom_menu_menu_height unless the variant
					// in use is GONE.
					if(MainActivity.bottom_menu_classic_mode)
					{
						if(findViewById(R.id.bottom_navigator_menu_main).getVisibility() == View.GONE)
							current_bottom_menu_menu_height = 0;
					}
					else
					{
						if(findViewById(R.id.bottom_navigator_menu_compact).getVisibility() == View.GONE)
							current_bottom_menu_menu_height = 0;
					}
			}
			if(mDisplayModePortrait)
			{
				// In direct order, or with no settings yet, only the digits field (with direct
				// call), the slider and the menu are counted, never the keypad.
				if(mainListViewModeSettings == null || mainListViewModeSettings.DirectOrder)
				{
					if(MainActivity.direct_call_for_selected_phone)
						iFootherPadding += (int) ((float)dialed_number_field_height * metricsDensity);					
					iFootherPadding += (int) ((float)current_keyboard_updn_slider_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_menu_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_transparent_navbar_height * metricsDensity);
				}
				else
				{
					if(mShowT9Keyboard)
					{
						iFootherPadding += (int) ((float)keypad_button_height * 4 * metricsDensity);
						// With direct call the digits field also stays in the collapsed layout, so
						// the keyboard height covers the keypad rows only; without it the field is
						// included.
						if(MainActivity.direct_call_for_selected_phone)
							mCalculatedKeyboardHeight = iFootherPadding;					
						iFootherPadding += (int) ((float)dialed_number_field_height * metricsDensity);
						if(!MainActivity.direct_call_for_selected_phone)
							mCalculatedKeyboardHeight = iFootherPadding;					
					}
					else
					{
						// Keypad hidden: only the digits field can remain, and only with direct
						// call.
						if(MainActivity.direct_call_for_selected_phone)
							iFootherPadding += (int) ((float)dialed_number_field_height * metricsDensity);
					}
					iFootherPadding += (int) ((float)current_keyboard_updn_slider_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_menu_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_transparent_navbar_height * metricsDensity);
				}
			}
			mCalculatedFootherPadding = iFootherPadding;
		}
		return mCalculatedFootherPadding;		
	}
	
	/**
	 * Keyboard sizes: sliderHeight in dp, and collapsedHeight and expandedHeight in pixels.
	 */
	class KeyboardDimensions {
		public int sliderHeight;
		public int collapsedHeight;
		public int expandedHeight;
	}
	
	/**
	 * Builds the container heights from dp sizes; a GONE slider counts as 0. Example, density 2,
	 * slider 16, button 50, direct call on: collapsed (16+42)*2 = 116, expanded (16+200+42)*2 =
	 * 516.
	 */
	private KeyboardDimensions getKeyboardDimensions() {
		KeyboardDimensions keyboardDimensions = new KeyboardDimensions();
		keyboardDimensions.sliderHeight = keyboard_updn_slider_height;
		if(findViewById(R.id.keyboardUpDnView).getVisibility() == View.GONE)
			keyboardDimensions.sliderHeight = 0;
		keyboardDimensions.collapsedHeight = (int) ((float)(keyboardDimensions.sliderHeight + (MainActivity.direct_call_for_selected_phone ? dialed_number_field_height : 0)) * metricsDensity);
		keyboardDimensions.expandedHeight = (int) ((float)(keyboardDimensions.sliderHeight + keypad_button_height * 4 + dialed_number_field_height) * metricsDensity);
		return keyboardDimensions;
	}

	/**
	 * Gives WRAP_CONTENT while lastNumPadBackground is 0, otherwise the given pixel height.
	 */
	private int getKeyboardExpandedHeight(int expandedHeight) {
		return (lastNumPadBackground == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : expandedHeight;
	}

	/**
	 * Gives WRAP_CONTENT while lastNumPadBackground is 0, otherwise the given pixel height.
	 */
	private int getKeyboardCollapsedHeight(int collapsedHeight) {
		return (lastNumPadBackground == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : collapsedHeight;
	}
	
	/**
	 * Toggles with scroll correction enabled.
	 */
	private void toggleDialpad(boolean showDialPad)
	{
		toggleDialpad(showDialPad, true);
	}
	
    /**
     * Sets the height of the bottom_interface3 layout params from mShowT9Keyboard, so it must run
     * after that flag is updated. The height is only written when it differs from the current one.
     */
    private void setKeyboardExpandCollapseHeight() {
    	View v = findViewById(R.id.bottom_interface3);
		KeyboardDimensions keyboardDimensions = getKeyboardDimensions();
		int keyboardExpandedHeight;

		if(mShowT9Keyboard) {
			keyboardExpandedHeight = getKeyboardExpandedHeight(keyboardDimensions.expandedHeight);
		} else {
			keyboardExpandedHeight = getKeyboardCollapsedHeight(keyboardDimensions.collapsedHeight);
		}
		if(v.getLayoutParams().height != keyboardExpandedHeight) {
			v.getLayoutParams().height = keyboardExpandedHeight;
		}
	}

	/**
	 * Shows or hides the keypad and updates everything that depends on it. When collapsing in
	 * portrait reversed order with the last item visible, it first records the old bottom padding
	 * and the gap between that item's bottom and the list's bottom. It then switches the flag,
	 * resizes the container, updates the visible views and re-pads the list. If the state really
	 * changed and correctOffsets is set, a delayed smooth scroll moves the content by the keyboard
	 * height, or by the padding minus the gap.
	 */
	private void toggleDialpad(boolean showDialPad, boolean correctOffsets)
	{
		boolean prevState = mShowT9Keyboard;
		int ioffs = 0,paddingBottom = 0;
		if(mainListViewModeSettings != null
		&& !mainListViewModeSettings.DirectOrder
		&& mDisplayModePortrait
		&& !showDialPad
		&& correctOffsets)
		{
			// getLastVisiblePosition of 0 or less skips the measurement, leaving ioffs at 0.
			int iPosLast = mainListView.getLastVisiblePosition();
			if (iPosLast > 0)
			{
				if (iPosLast == mainListView.getCount() - 1)
				{
					int iPosFirst = mainListView.getFirstVisiblePosition();
					// Child views are indexed relative to the first visible position, hence the
					// subtraction.
					View vLI = mainListView.getChildAt(iPosLast - iPosFirst);
					if(vLI != null)
					{
						paddingBottom = mainListView.getPaddingBottom();
						int vLIBottom = vLI.getBottom();
						int mCLHeight = mainListView.getHeight();
						if(vLIBottom > 0 && vLIBottom < mCLHeight)
						{
							ioffs = mCLHeight - vLIBottom;
						}
					}
				}
			}
		}
		View vdialPad = findViewById(R.id.keypad);
		View vdial_digits_delete = findViewById(R.id.dial_digits_delete);
		View vkeyboardUpDnView = findViewById(R.id.keyboardUpDnView);
		// Must be set before setKeyboardExpandCollapseHeight and calculateFootherPadding, because
		// both read it.
		mShowT9Keyboard = showDialPad;
		
		setKeyboardExpandCollapseHeight();
		
		if(showDialPad)
		{
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.change_background ? myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.getBackgroundDrawable() : myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
			vdial_digits_delete.setVisibility(View.VISIBLE);
            vdialPad.setVisibility(View.VISIBLE);
			vkeyboardUpDnView.setClickable(true);		
		}
		else
		{
			vdialPad.setVisibility(View.GONE);
			// With direct call the delete and digits control stays visible even while the keypad
			// is hidden.
			if(!MainActivity.direct_call_for_selected_phone)
				vdial_digits_delete.setVisibility(View.GONE);
			else
				vdial_digits_delete.setVisibility(View.VISIBLE);
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_kbdslider_collapsed.change_background ? myApplication.themeDrawables.cbs_numpad_kbdslider_collapsed.getBackgroundDrawable() : myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
			disableDigitsViewInput();
		}
        toggleDrawable();
		onButtonActionsChange(9,9);
		if(mainListViewModeSettings != null && !mainListViewModeSettings.DirectOrder)
		{
			// Forced recompute, because the cached padding was based on the previous keypad state.
			mainListView.setPadding(0,0,0,calculateFootherPadding(true));
			// Scrolls only on a real change of state; toggling to the same state only re-pads the
			// list.
			if(mDisplayModePortrait
			&&((!prevState&&showDialPad)||(!showDialPad&&prevState)))
			{
				if(correctOffsets)
				{
					final boolean updnNav = showDialPad;
					// Example, collapsing with ioffs 100 and old padding 612: 612-100 = 512
					// pixels. If ioffs is 0 or exceeds the padding, the keyboard height is used.
					// When expanding, the runnable scrolls by mCalculatedKeyboardHeight directly.
					final int i1 = (updnNav)?mCalculatedKeyboardHeight:((ioffs>0)?((ioffs<=paddingBottom)?paddingBottom-ioffs:mCalculatedKeyboardHeight):mCalculatedKeyboardHeight);
					// Runs after 50 ms. Expanding scrolls down by the keyboard height over 200 ms,
					// and collapsing scrolls up by i1 over 50 ms.
					mainListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								canHideDialpad = false;
								if(updnNav)
								{
									mainListView.smoothScrollBy(mCalculatedKeyboardHeight,200);
								}
								else
								{
									mainListView.smoothScrollBy(-i1,50);
								}
								canHideDialpad = true;
							}
					}, 50);
				}
			}
		}
	}
	
	/**
	 * Routes clicks by view ID. View-mode buttons return right away and skip the trailing
	 * toggleDrawable. The dialpad button, the query and dialed-number labels and the slider all
	 * toggle the keypad and then reach toggleDrawable again. Compact buttons are resolved through
	 * btnLeftCompact_ID or btnRightCompact_ID, and an ID that matches no mode does nothing.
	 */
	@Override
    public void onClick(View view) {
        int iviewID = view.getId();
        switch(iviewID) {
			case R.id.btnFavorites:
				ChangeViewMode(0);
				return;
			case R.id.btnHistory:
				ChangeViewMode(1);
				return;
			case R.id.btnContacts:
				ChangeViewMode(2);
				return;
			case R.id.btnDialpad:
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.btnLeftCompact:
			case R.id.btnRightCompact: {
				int iID = btnLeftCompact_ID;
				if (iviewID == R.id.btnRightCompact)
					iID = btnRightCompact_ID;
				switch (iID) {
					case R.id.btnFavorites:
						ChangeViewMode(0);
						return;
					case R.id.btnHistory:
						ChangeViewMode(1);
						return;
					case R.id.btnContacts:
						ChangeViewMode(2);
						return;
				}
				return;
			}
       		case R.id.tvSearchQuery:
       		case R.id.tvDialedNumberLabel:
       			toggleDialpad(!isDialpadShown());
       			break;
			case R.id.keyboardUpDnView:
				toggleDialpad(!isDialpadShown());
				break;
		}
        toggleDrawable();
    }

    /**
     * Cursor adapter with section indexing for the main list. Its columns are read by fixed
     * positions, and it keeps icons and labels for each call-log type.
     */
    private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer
    {

        /**
         * Positions must match the column order of the cursor bound to this adapter.
         */
        final int idxCURSOR_COLUMN_ID = 0;
        final int idxCURSOR_COLUMN_CONTACT_ID = 1;
        final int idxCURSOR_COLUMN_DISPLAYNAME = 2;
        final int idxCURSOR_COLUMN_PHOTOID = 3;
        final int idxCURSOR_COLUMN_NOTE = 4;        
        final int idxCURSOR_COLUMN_ORGTITLE = 5;        
        final int idxCURSOR_COLUMN_NICKNAME = 6;        
        final int idxCURSOR_COLUMN_KEYDISPLAYNAME = 7;        
        final int idxCURSOR_COLUMN_KEYNOTE = 8;        
        final int idxCURSOR_COLUMN_KEYORGTITLE = 9;        
        final int idxCURSOR_COLUMN_KEYNICKNAME = 10;        
        final int idxCURSOR_COLUMN_ALLPHONENUMBERS = 11;        

        final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;        
        final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;        
        final int idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY = 14;        
        final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;        
        final int idxCURSOR_CONTACTS_COLUMN_PHONENUMBER = 16;        
        final int idxCURSOR_CONTACTS_COLUMN_STARRED = 17;
        /**
         * Call-log columns follow the shared contact columns, at positions 18 to 23.
         */
        final int idxCURSOR_CALLLOG_COLUMN_TYPE = 18;
        final int idxCURSOR_CALLLOG_COLUMN_DATE = 19;
        final int idxCURSOR_CALLLOG_COLUMN_TIME = 20;
        final int idxCURSOR_CALLLOG_COLUMN_DURATION = 21;
        final int idxCURSOR_CALLLOG_COLUMN_COUNT = 22;
		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 23;
        final int nCURSOR_CALLLOG_COLUMNS_COUNT = MainActivity.PROJECTION_PHONECALL_COLUMNS.length;
        /**
         * Placed right after the call-log projection; for example, with 24 projection columns this
         * is index 24.
         */
        final int idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER = nCURSOR_CALLLOG_COLUMNS_COUNT+0;

    	LayoutInflater mInflater;
		int mFooterPadding, mCountMinus1;
		int mCurrentViewMode, mCurrentFilteringMode, mCurrentGroupingMode;	

    	public HashSet<Long> expandedItems;
    	public long expandedItemID;
 		long timeSwapCursor;
    	MainListViewIndexer mAlphabetIndexer;
 		boolean mBindView;
		
		/**
		 * One icon per incoming, outgoing or other call result.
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
   		 * Labels for each call result, grouped as incoming, outgoing and voicemail.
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
		
    }
	
}
