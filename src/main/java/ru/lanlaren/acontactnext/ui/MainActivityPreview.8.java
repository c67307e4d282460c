package ru.lanlaren.acontactnext.ui;
import android.view.View;
import ru.lanlaren.acontactnext.MainGridView;

/**
 * Preview for the main screen that, given a settings key, collects into linkedViewArray the views
 * that key styles.
 */
public class MainActivityPreview extends BasePreview {
	
	MainGridView mainListView;

	@Override
	protected void initLinkedViewArray(String settingsKeyName) {
		// Runs before the array is filled, since the list-item helpers look up rows built here.
		initListViewItems();
		// Clearing first means each call reflects only the current key, and an unmatched key
		// leaves the array empty.
		linkedViewArray.clear();
		if(settingsKeyName.equals("cbs_numpad_buttons_normal") ||
				settingsKeyName.equals("cbs_numpad_buttons_pressed") ||
				settingsKeyName.equals("cbs_numpad_buttons_selected")) {
			addLinkedViewArray_cbs_numpad_buttons();
		} else
			if(settingsKeyName.equals("cbs_numpad_addbuttons_normal") ||
					settingsKeyName.equals("cbs_numpad_addbuttons_pressed")) {
				addLinkedViewArray_cbs_numpad_addbuttons();
			} else
				if(settingsKeyName.equals("cbs_numpad_dialednumber_normal") ||
						settingsKeyName.equals("cbs_numpad_dialednumber_pressed") ||
						settingsKeyName.equals("cbs_numpad_dialednumber_selected")) {
					addLinkedViewArray_cbs_numpad_dialednumber();
				} else
					if(settingsKeyName.equals("cbs_headerfooter_buttons_normal") ||
							settingsKeyName.equals("cbs_headerfooter_buttons_pressed") ||
							settingsKeyName.equals("cbs_headerfooter_buttons_selected")) {
						addLinkedViewArray_cbs_headerfooter_buttons();
					} else
						if(settingsKeyName.equals("cbs_bottommenu_buttons_normal") ||
								settingsKeyName.equals("cbs_bottommenu_buttons_pressed") ||
								settingsKeyName.equals("cbs_bottommenu_buttons_selected")) {
							addLinkedViewArray_cbs_bottommenu_buttons();
						} else
							if(settingsKeyName.equals("cbs_headerfooter_iconsbuttons_normal") ||
									settingsKeyName.equals("cbs_headerfooter_iconsbuttons_pressed")) {
								addLinkedViewArray_cbs_headerfooter_iconsbuttons();
							} else
								if(settingsKeyName.equals("cbs_headerfooter_headingslike_normal") ||
										settingsKeyName.equals("cbs_headerfooter_headingslike_pressed")) {
									addLinkedViewArray_cbs_headerfooter_headingslike();
								} else
									if(settingsKeyName.equals("cbs_listview_normal") ||
											settingsKeyName.equals("cbs_listview_pressed")) {
										addLinkedViewArray_ListView_Item(0);
									} else
										if(settingsKeyName.equals("cbs_listview_section_normal")) {
											addLinkedViewArray_ListView_Item_SectionName();	    	        
										} else
											if(settingsKeyName.equals("cbs_listview_iconsbuttons_normal") ||
													settingsKeyName.equals("cbs_listview_iconsbuttons_pressed")) {
												addLinkedViewArray_ListView_Item(1);	    	        
											} else
												if (settingsKeyName.startsWith("clr_")) {	    	    	
													String key = getBaseColorsSettingsPreferenceBaseKey(settingsKeyName);
													// The activity and dialog prefixes fall through
													// every branch here and link no views.
													if(key.equals("clr_theme_color_listview")) {
														addLinkedViewArray_ListView_Item(0);
													} else
														if(key.equals("clr_theme_color_headerfooter")) {
															addLinkedViewArray_cbs_headerfooter_buttons();
														} else
															if(key.equals("clr_theme_color_bottommenu")) {
																addLinkedViewArray_cbs_bottommenu_buttons();
															} else
																if(key.equals("clr_theme_color_numpad")) {
																	addLinkedViewArray_cbs_numpad_buttons();
																	// The false argument is passed for the add buttons
																	// and dialed number only when the whole numpad color
																	// changes, not for their own keys.
																	addLinkedViewArray_cbs_numpad_addbuttons(false);
																	addLinkedViewArray_cbs_numpad_dialednumber(false);
																}
												} else
													if (settingsKeyName.startsWith("theme_customize_main_settings_screen")) {
														addLinkedViewArray_main_frame_layout();
													}
	}

	/**
	 * Returns the first matching base prefix, or an empty string when none matches. Order matters
	 * if one prefix begins another; none of these do.
	 */
	private String getBaseColorsSettingsPreferenceBaseKey(String preferencekey) {
		String key = "";
		if(preferencekey.startsWith("clr_theme_color_activity"))
			key = "clr_theme_color_activity";
		else
			if(preferencekey.startsWith("clr_theme_color_headerfooter"))
				key = "clr_theme_color_headerfooter";
			else
				if(preferencekey.startsWith("clr_theme_color_bottommenu"))
					key = "clr_theme_color_bottommenu";
				else
					if(preferencekey.startsWith("clr_theme_color_listview"))
						key = "clr_theme_color_listview";
					else
						if(preferencekey.startsWith("clr_theme_color_numpad"))
							key = "clr_theme_color_numpad";
						else
							if(preferencekey.startsWith("clr_theme_color_dialog"))
								key = "clr_theme_color_dialog";
		return key;
	}

    /**
     * Returns the child at a visible position, or null when pos is out of range.
     */
    public View getMainListViewByPosition(int pos) {
    	return mainListView.getChildAt(pos);
    }
}
