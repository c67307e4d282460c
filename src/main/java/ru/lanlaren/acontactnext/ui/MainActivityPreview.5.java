package ru.lanlaren.acontactnext.ui;

import android.text.InputType;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {
	private AGLinearLayout top_navigator_menu;
	private AGLinearLayout bottom_interface3;	
	private AGLinearLayout bottom_navigator_menu;		

	private TextView tvHeaderMain;
	private TextView tvGroupName;
	TextView tvItemsCount;
	TextView tvSubModeInfo;
	
	TextView digitsView;
	
	
	EditText editFullTextSearchQuery;
	ImageButton deleteButton;
	ImageButton dialButton;
	ImageButton ibFullTextSearchQueryClear;
	ImageButton ibFullTextSearchQueryClose;
	
	private TextView dialingNumberContact;
	private TextView dialingNumberLabelView;
	private TextView dialingNumberView;
	
	private ImageButton btnLeftCompact;
	private ImageButton btnMiddle0Compact;
	private ImageButton btnMiddle1Compact;
	private ImageButton btnRightCompact;
	
	private Button btnDialpad;
	private Button btnFavorites;
	private Button btnHistory;
	private Button btnContacts;
	
	private String lastGroupName = "";
	
	MainListViewAdapter mainListViewAdapter;
	public MainListViewModeSettings mainListViewModeSettings;
	MainGridView mainListView;

	private float digitsViewDefaultFontScale;	
	private float digitsViewCurrentFontScale;	
	
	private int lastMainScreenBackground = 0;
	public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;
	
	
	private boolean mShowT9Keyboard = true;
	
	@SuppressWarnings("deprecation")
	private void controlsInitVisualStyles(boolean _bForceSet, boolean bInit) {

		digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);

		tvGroupName.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
				
		dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
		dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
		dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
		
		ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
		ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());
		
		ibFullTextSearchQueryClose.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		ibFullTextSearchQueryClear.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		
		
		// Records whether the activity background color was applied: 0 means no, 1 means yes. It
		// is reset first so the flag always reflects the latest call.
		lastMainScreenBackground = 0;
		
		// The screen background is set when the caller forces it or when the theme overrides the
		// base colors. Otherwise the layout's own background stays.
		if (_bForceSet || myApplication.themeDrawables.isBaseColorsOfThemeOverrided() )  {

			lastMainScreenBackground = 1;
			
			findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
		}

		editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);

		tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
		tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
		tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
	
		
		((Button) findViewById(R.id.btnTopFavorites)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
		((Button) findViewById(R.id.btnTopHistory)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
		((Button) findViewById(R.id.btnTopContacts)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
		((Button) findViewById(R.id.btnTopDialpad)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
				
		dialButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_addbuttons());
		deleteButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_addbuttons());
		
		findViewById(R.id.ll_mainModeIndicator).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_headingslike());
		findViewById(R.id.ll_main_header_title_subtitle).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_headingslike());
		
		findViewById(R.id.ib_mainOptionsMenu).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		findViewById(R.id.ib_mainFilteringMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		findViewById(R.id.ib_mainGroupingMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		findViewById(R.id.ib_mainVisibilityMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		
		if (bInit) {
			((ImageButton) findViewById(R.id.ib_mainOptionsMenu)).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainFilteringMode)).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainGroupingMode)).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainVisibilityMode)).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());
		}
		
		digitsView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_dialednumber());
		
		if (bInit) {
			digitsView.setPadding(10, 0, 10, 0);
			dialingNumberView.setPadding(10, 0, 10, 0);
			dialingNumberLabelView.setPadding(10, 0, 10, 0);
			dialingNumberContact.setPadding(10, 0, 10, 0);
		}
		
		
		if (bInit) {
			((ImageView) findViewById(R.id.iv_SB_icon)).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());
		}
		// The space-bar icon follows the manual word-spacing setting on every call, not only
		// during init.
		findViewById(R.id.iv_SB_icon).setVisibility( MainActivity.manual_insert_spaces_between_words ? View.VISIBLE : View.GONE);

		
		findViewById(R.id.keyboardUpDnView).setBackgroundDrawable((myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.change_background) ?
				myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.getBackgroundDrawable() :
					myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
		
		
		if (bInit) {
			((ImageView) findViewById(R.id.iv_VM_icon)).setImageDrawable(myApplication.themeDrawables.ic_voicemail.getDialpadIcon());
			((ImageView) findViewById(R.id.iv_FTS_icon)).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
			((ImageView) findViewById(R.id.iv_VS_icon)).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());			
		}
		
		btnLeftCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnRightCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		
			btnMiddle0Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
			btnMiddle1Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());

			if (bInit) {
				// Slot 1 of dualsim_sim_custom_icons holds the second SIM's custom icon. When it
				// is null, the theme's SIM 2 icon is used.
				btnMiddle1Compact.setImageDrawable((MainActivity.dualsim_sim_custom_icons[1] == null) ? 
						myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon() :
						MainActivity.dualsim_sim_custom_icons[1].getBottommenuIcon());
				
			}

		btnDialpad.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnDialpad.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
		btnFavorites.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnFavorites.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
		btnHistory.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnHistory.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
		btnContacts.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnContacts.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);

		if (bInit) {
			btnDialpad.setText(R.string.bottom_navigator_keypad);
			btnFavorites.setText(R.string.bottom_navigator_favorites);
			btnHistory.setText(R.string.bottom_navigator_history);
			btnContacts.setText(R.string.bottom_navigator_contacts);

			btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
			btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
			btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
			btnContacts.setCompoundDrawablesWithIntrinsicBounds (null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);
		}

		{
			Button btn = (Button) findViewById(R.id.btnTopFavorites);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				btn.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
				btn.setText(R.string.bottom_navigator_favorites);
			}
		}

		{
			Button btn = (Button) findViewById(R.id.btnTopHistory);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				btn.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
				btn.setText(R.string.bottom_navigator_history);
			}
		}
		{
			Button btn = (Button) findViewById(R.id.btnTopContacts);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				btn.setCompoundDrawablesWithIntrinsicBounds (null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);
				btn.setText(R.string.bottom_navigator_contacts);
			}
		}

		{
			Button btn = (Button) findViewById(R.id.btnTopDialpad);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				// The top "dialpad" button is shown with the group icon and the groups label, not
				// the keypad ones.
				btn.setCompoundDrawablesWithIntrinsicBounds (null, myApplication.themeDrawables.ic_group.getBottommenuIcon(), null, null);
				btn.setText(R.string.contact_details_groups);
			}
		}

		
		findViewById(R.id.btnTopLeftCompact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		findViewById(R.id.btnTopMiddle0Compact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		findViewById(R.id.btnTopMiddle1Compact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		findViewById(R.id.btnTopRightCompact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		
		if (bInit) {
			tvItemsCount.setText("");
			tvSubModeInfo.setText("");
		}
	}	
	
	/**
	 * Moves the active top header and the search query row into the bottom container, and the
	 * active bottom menu into the top container, when MainActivity.swap_top_bottom_menu is set.
	 * The swap happens only if all three views are found; otherwise every view stays where the
	 * layout put it.
	 */
	private void controlsSwapTopBottomMenu() {

		if (MainActivity.swap_top_bottom_menu) {
			LinearLayout ll_top_items_layout = (LinearLayout) findViewById(R.id.top_navigator_menu);
			int childcount = ll_top_items_layout.getChildCount();
			int top_menu_id;
			// top_menu_mode picks which top child is moved: 0 is the header, 1 is the main
			// navigator, and any other value is the compact navigator.
			if (MainActivity.top_menu_mode == 0) top_menu_id = R.id.top_main_header_layout;
			else if (MainActivity.top_menu_mode == 1) top_menu_id = R.id.top_navigator_menu_main;
			else top_menu_id = R.id.top_navigator_menu_compact;

			View topMenu = null;
			int topMenuPos = -1;

			int top_menu_query_id = R.id.full_text_search_query_layout;

			View topMenuQuery = null;
			int topMenuQueryPos = -1;

			for (int i=0; i < childcount; i++) {
				View v = ll_top_items_layout.getChildAt(i);
				int vID = v.getId();
				if (vID == top_menu_id) {topMenu = v; topMenuPos = i; }
				else if (vID == top_menu_query_id) { topMenuQuery = v; topMenuQueryPos = i; }
				// Stops scanning once both views are found. Their positions are recorded so the
				// bottom menu can later take the query row's slot.
				if (topMenu != null && topMenuQuery != null) break;
			}

			LinearLayout ll_bottom_interface2 = (LinearLayout) findViewById(R.id.bottom_navigator_menu);
			childcount = ll_bottom_interface2.getChildCount();

			View bottomMenu = null;

			int bottomMenuPos = -1;

			int bottom_menu_id;
			if (MainActivity.bottom_menu_classic_mode) bottom_menu_id = R.id.bottom_navigator_menu_main;
			else bottom_menu_id = R.id.bottom_navigator_menu_compact;

			for (int i=0; i < childcount; i++) {
				View v = ll_bottom_interface2.getChildAt(i);
				int vID = v.getId();
				if (vID == bottom_menu_id) {
					bottomMenu = v;
					bottomMenuPos = i;
					break;
				}
			}

			// The bottom_navigator_menu background is cleared only after a successful swap. If the
			// swap is enabled but a view is missing, the background is left as it is.
			if (topMenu != null && topMenuQuery != null && bottomMenu != null) {

				ll_top_items_layout.removeViewAt(topMenuPos);
				ll_top_items_layout.removeViewAt(topMenuQueryPos);

				ll_bottom_interface2.removeViewAt(bottomMenuPos);

				// The bottom menu is inserted at the index where the query row was. This puts it
				// in the query row's place in the top container.
				ll_top_items_layout.addView(bottomMenu, topMenuQueryPos);

				// Both views are inserted at the same index, so the second insert pushes the first
				// one down. The bottom container ends with topMenu first and topMenuQuery right
				// after it, at the old bottom menu position.
				ll_bottom_interface2.addView(topMenuQuery, bottomMenuPos);
				ll_bottom_interface2.addView(topMenu, bottomMenuPos);
		
				bottom_navigator_menu.setBackgroundDrawable(null);
			}
		} else {
			// With no swap, the bottom menu background is still cleared, so both branches leave it
			// without a drawable.
			bottom_navigator_menu.setBackgroundDrawable(null);
		}

	}	
	
	/**
	 * These checks compare the exact input type, so a combined flag value counts as neither
	 * enabled nor disabled.
	 */
	private boolean isDigitsViewInputEnabled() {
		return (digitsView.getInputType() == InputType.TYPE_CLASS_TEXT);
	}	
	
	private boolean isDigitsViewInputDisabled() {
		return (digitsView.getInputType() == InputType.TYPE_NULL);
	}	
	
	private void enableDigitsViewInput() {
		// The guards make repeated enable or disable calls no-ops.
		if (isDigitsViewInputEnabled()) return;

		digitsView.setRawInputType(InputType.TYPE_CLASS_TEXT);
		digitsView.setTextIsSelectable(true);
	}
	
	private void disableDigitsViewInput() {
		if (isDigitsViewInputDisabled()) return;

		digitsView.setRawInputType(InputType.TYPE_NULL);
		// Focus is cleared so a field that no longer accepts input does not keep the cursor.
		digitsView.clearFocus();
	}	
	
	@Override
	public void initPosition(String settingsPreferenceScreenKey) {
		super.initPosition(settingsPreferenceScreenKey);

		// The dialpad state is applied after the base class positions the preview, so the base
		// setup does not override it.
		toggleDialpad(mShowT9Keyboard);
	}
	
	@Override
	protected void initViews() {
		super.initViews();

		// Click listeners are wired before the views are created. The styles are applied last,
		// after the menus may have been swapped, so they reach the views in their final
		// containers.
		controlsInitClickListeners();
		controlsCreateViews(mContext);
		
		digitsViewDefaultFontScale = 1.0f;
		digitsViewCurrentFontScale = digitsViewDefaultFontScale;		
		
		digitsView.setEnabled(false);
		{
				// Selected is set while the view is disabled, so it looks active but does not take
				// input.
				digitsView.setSelected(true);
    	}
		
		mainListView.setAdapter(mainListViewAdapter);
		mainListView.setAlphabetIndexer(mainListViewAdapter.mAlphabetIndexer);
	
		mainListView.setDrawingCacheEnabled( MainActivity.lists_drawing_cache_enabled );
    	mainListView.setScrollingCacheEnabled( MainActivity.lists_scrolling_cache_enabled );
    	mainListView.setAnimationCacheEnabled( MainActivity.lists_animation_cache_enabled );

		mainListView.setFastScrollEnabled( true );
    	
		if (MainActivity.little_friction_on_scrolling_lists) {
			// Halving the platform scroll friction makes flings travel farther. For example, a
			// default of 0.015 becomes 0.0075.
			mainListView.setFriction( ViewConfiguration.getScrollFriction()/2 );
		}		

		mainListView.setOnScrollListener( new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Shows the section of the first visible row in tvGroupName, but only when the
				// mode settings ask for it.
				boolean bHideTVGroupName = true;
				if (mainListViewModeSettings != null && mainListViewModeSettings.ShowCurrentGroup) {
					int nSections = mainListViewAdapter.getSections().length;
					if (nSections > 0) {
						int iSection = mainListViewAdapter.getSectionForPosition(firstVisibleItem);
						if (iSection >=0 && iSection < nSections) {
							String firstLetter = mainListViewAdapter.getSections()[iSection].toString();
							bHideTVGroupName = false;
							// lastGroupName caches the shown text, so setText runs only when the
							// section changes, not on every scroll callback.
							if (!firstLetter.equals(lastGroupName)) {
								tvGroupName.setText(firstLetter);
								lastGroupName = firstLetter;
							}
						}
					}
					
					// With no valid section, a single space is shown, and the cache is reset so
					// the next valid section is always written.
					if (bHideTVGroupName) {
					
						tvGroupName.setText(" ");
						lastGroupName = "";
					}
				}
			}
	    });

		// Scrolling is turned off on the list in this preview.
		mainListView.disableScroll = true;
		
		findViewById(R.id.full_text_search_query_layout).setVisibility(View.GONE);
		
		controlsSwapTopBottomMenu();
		
		((AGLinearLayout) findViewById(R.id.top_navigator_menu)).agVisualHints.setDetectorEnabled(false);
		((AGLinearLayout) findViewById(R.id.bottom_interface3)).agVisualHints.setDetectorEnabled(false);
		((AGLinearLayout) findViewById(R.id.bottom_navigator_menu)).agVisualHints.setDetectorEnabled(false);
		
		if (MainActivity.voice_recognize_enabled)
			((ImageView) findViewById(R.id.iv_VS_icon)).setVisibility( View.VISIBLE );
		else
			((ImageView) findViewById(R.id.iv_VS_icon)).setVisibility( View.GONE );
		
		// The rounded edge view is hidden unless rounded form backgrounds are enabled. The flag is
		// copied from MainActivity when the field is initialized.
		if (!b_forms_background_rounded_edge) {
			findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
		}
		
		controlsInitVisualStyles(true, true);
		
	}

	/**
	 * Rebuilds the children of the given LinearLayout in the order given by each item's Position,
	 * matching items to children by view ID. Every Position must lie in 0..childcount-1, or the
	 * array store throws. If two items share a Position, the later child overwrites the earlier
	 * one.
	 */
	public void reorderLinearLayout(int _LinearLayout, List<OrderedListItem> orderedListItems) {
		LinearLayout myLinearLayout = (LinearLayout) findViewById(_LinearLayout);
		int childcount = myLinearLayout.getChildCount();
		
		View[] children = new View[childcount];
		
		for (int i=0; i < childcount; i++) {
			View v = myLinearLayout.getChildAt(i);
			int vID = v.getId();
			// The first item whose ID matches the child's ID wins; later items with the same ID
			// are not consulted.
			for (OrderedListItem oli: orderedListItems)
				if (oli.ID == vID) { children[oli.Position] = v; break; }
		}
		
		// All children are detached before re-adding, because a view cannot be added while it
		// still has a parent.
		myLinearLayout.removeAllViews();

		for (int i=0; i < childcount; i++) {
			myLinearLayout.addView(children[i]);
		}
	}

}
