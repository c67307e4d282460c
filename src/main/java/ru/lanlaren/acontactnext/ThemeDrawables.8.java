package ru.lanlaren.acontactnext;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

public class ThemeDrawables {

	public ClassBackgroundSettings cbs_dialog_buttons_normal;
	public ClassBackgroundSettings cbs_dialog_buttons_pressed;
	public ClassBackgroundSettings cbs_dialog_buttons_selected;
	public int clr_theme_color_listview_list_divider;
	public int themeInitLevel;
	private boolean themeInitLevelFull;
	public GradientDrawable theme_drawable_Divider;
	public float metricsDensity = 0.0F;
	public boolean[] colorize_custom_icons_of_theme;
	public boolean override_dialogs_buttons;
	public boolean b_buttons_background_use_gradient;
	public int listview_section_divider_height;
	public boolean listview_section_new_style;
	public boolean show_grid_on_dialpad;
	public int dialpad_keyboard_style;
	public boolean theme_colors_greyscaled;
	public boolean override_base_colors_of_theme;
	public boolean transparent_status_bar;
	public boolean transparent_navigation_bar;
	public boolean transparent_navigation_bar_colored;
	public boolean bottom_menu_style_as_dialpad;
	public boolean top_menu_style_as_dialpad;
	public ArrayList<ClassThemeColor> arrayListClassThemeColor;
	public int dual_sim_call_information_block_icon_size;
	public int dialogs_corners_radius;
	public int width_stroke_border;
	public int glassdialog_width_stroke_border;

	/**
	 * Returns defvalue when the read throws, for example when the key holds a value of another
	 * type.
	 */
	public static boolean preferencesGetBoolean(SharedPreferences prefs, String name, boolean defvalue)
	{
		boolean retval;
		try {
			retval = prefs.getBoolean(name, defvalue);
		}
		catch (Exception e)
		{
			retval = defvalue;
		}
		return retval;
	}
	
	/**
	 * True if any of the five font override flags under this prefix is set.
	 */
	public boolean isCustomFont(SharedPreferences prefs, String preference_prefix)
	{
		return preferencesGetBoolean(prefs, preference_prefix+"_change_default", false) ||
				preferencesGetBoolean(prefs, preference_prefix+"_change_margins", false) ||
				preferencesGetBoolean(prefs, preference_prefix+"_change_gravity", false) ||
				preferencesGetBoolean(prefs, preference_prefix+"_change_height", false) ||
				preferencesGetBoolean(prefs, preference_prefix+"_change_backgroundcolor", false);
	}
	
	/**
	 * Clears the paddings and width flags for this prefix. It writes only when one of them is set.
	 */
	public void correctCustomFont(SharedPreferences prefs, String preference_prefix)
	{
		if (preferencesGetBoolean(prefs, preference_prefix+"_change_paddings", false) ||
				preferencesGetBoolean(prefs, preference_prefix+"_change_width", false)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(preference_prefix+"_change_paddings", false);
			editor.putBoolean(preference_prefix+"_change_width", false);
			editor.commit();			
		}
	}
	
	public boolean isDialpadKeyboardOldLayout(SharedPreferences prefs)
	{				
		return (	prefs.getInt("keypad_button_height_portrait", 42) != 42) ||
					(prefs.getInt("keypad_button_height_landscape", 42) != 42) ||
					isCustomFont(prefs, "font_keyb_port_numbers") ||
					isCustomFont(prefs, "font_keyb_port_alphabet1") ||
					isCustomFont(prefs, "font_keyb_port_alphabet2") ||
					isCustomFont(prefs, "font_keyb_land_numbers") ||
					isCustomFont(prefs, "font_keyb_land_alphabet1") ||
					isCustomFont(prefs, "font_keyb_land_alphabet2");
	}
	
	public void correctDialpadLayout(SharedPreferences prefs)
	{
		// Old keypad heights or custom keypad fonts keep the old style "0" with the old heights
		// copied over. Otherwise the new style "1" is used with a height of 60 on both
		// orientations.
		if (isDialpadKeyboardOldLayout(prefs))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("dialpad_button_height_portrait", prefs.getInt("keypad_button_height_portrait", 42));
			editor.putInt("dialpad_button_height_landscape", prefs.getInt("keypad_button_height_landscape", 42));
			editor.putString("dialpad_keyboard_style", "0");
			editor.commit();
		}
		else
		{
			correctCustomFont(prefs, "font_keyb_port_numbers");
			correctCustomFont(prefs, "font_keyb_port_alphabet1");
			correctCustomFont(prefs, "font_keyb_port_alphabet2");
			correctCustomFont(prefs, "font_keyb_land_numbers");
			correctCustomFont(prefs, "font_keyb_land_alphabet1");
			correctCustomFont(prefs, "font_keyb_land_alphabet2");
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("dialpad_button_height_portrait", 60);
			editor.putInt("dialpad_button_height_landscape", 60);
			editor.putString("dialpad_keyboard_style", "1");
			editor.commit();			
		}
		
		// The old keypad keys are dropped only after their values have been read above. Running
		// this earlier would copy the default 42 instead.
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("keypad_button_height_portrait");
			editor.remove("keypad_button_height_landscape");
			editor.commit();
		}
		catch (Exception e) {}
	}
	
	public void readPrecreatePreferences()
	{
		if (themeInitLevelFull)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myApplication
					.getContext());
			// Stored "-1" means the dialpad style was never chosen, so the keypad settings are
			// migrated once. Any value that is not an integer makes parseInt throw here.
			if (Integer.parseInt(prefs.getString("dialpad_keyboard_style", "-1")) == -1)
				correctDialpadLayout(prefs);
			bottom_menu_style_as_dialpad = prefs.getBoolean("bottom_menu_style_as_dialpad", true);
			top_menu_style_as_dialpad = prefs.getBoolean("top_menu_style_as_dialpad", false);
			theme_colors_greyscaled = prefs.getBoolean("theme_colors_greyscaled", true);
			show_grid_on_dialpad = prefs.getBoolean("show_grid_on_dialpad", true);
			override_base_colors_of_theme = prefs.getBoolean("override_base_colors_of_theme", false);
			// Overriding the base colors turns off the dialpad-styled menus and greyscaling,
			// whatever is stored for them.
			if (override_base_colors_of_theme) {
				bottom_menu_style_as_dialpad = false;
				top_menu_style_as_dialpad = false;
				theme_colors_greyscaled = false;
			}		
		}
	}
	
	public void readPreferences() {

		readPrecreatePreferences();

		int icat;
		int icol;

		SharedPreferences prefs = null;
		

		// At init level 1 prefs stays null. In that case themeInitLevelFull must be false, or the
		// block below fails on null.
		if (themeInitLevel != 1) {
			prefs = PreferenceManager.getDefaultSharedPreferences(myApplication
					.getContext());
		}

		if (themeInitLevelFull) {
			
			
			dialpad_keyboard_style = Integer.parseInt(prefs.getString("dialpad_keyboard_style", "1"));
			listview_section_new_style = prefs.getBoolean("listview_section_new_style", true);
			listview_section_divider_height = prefs.getInt("listview_section_divider_height", -1);
			
			// No stored divider height yet: default to one dp, rounded to pixels
			if (listview_section_divider_height == -1)
			{
				SharedPreferences.Editor prefEditor = prefs.edit();
				// Rounds the density to the nearest whole pixel. At a density of 2.75 this gives
				// (int)(3.25) = 3, and at 1.0 it gives 1.
				prefEditor.putInt("listview_section_divider_height", (int) (metricsDensity + 0.5));
				listview_section_divider_height = (int) (metricsDensity + 0.5);
				prefEditor.commit();
			}
			dual_sim_call_information_block_icon_size = prefs.getInt("dual_sim_call_information_block_icon_size", 27);
			b_buttons_background_use_gradient = prefs.getBoolean("buttons_background_use_gradient", false);
						
			dialogs_corners_radius = prefs.getInt("dialogs_corners_radius", 0);
			width_stroke_border = prefs.getInt("width_stroke_border", 2);			
			glassdialog_width_stroke_border = prefs.getInt("glassdialog_width_stroke_border", 0);

			// Reads exactly 7 flags. colorize_custom_icons_of_theme must hold at least 7 entries.
			for (icat = 0; icat<7; icat++) {
				colorize_custom_icons_of_theme[icat] = prefs.getBoolean(
						"colorize_custom_icons_of_theme_" + String.valueOf(icat), false);
			}
			
			transparent_status_bar = prefs.getBoolean("transparent_status_bar", true);
			transparent_navigation_bar = prefs.getBoolean("transparent_navigation_bar", false);
			transparent_navigation_bar_colored = prefs.getBoolean("transparent_navigation_bar_colored", true);
			
			// ------------------ (Ver 1.0) -> (Ver 1.1) -----------
			String m_theme_ver = prefs.getString("installed_theme_version", "1.0");
			if (m_theme_ver.equals("1.0"))
			{
				SharedPreferences.Editor editor = prefs.edit();
				// Bottom Menu
				for (int i=0; i<arrayListClassThemeColor.size(); i++)
				{
					ClassThemeColor classThemeColor = arrayListClassThemeColor.get(i);
					if (classThemeColor.ID.startsWith("clr_theme_color_bottommenu"))
					{
						// The substring starts at offset 26, the length of
						// "clr_theme_color_bottommenu". That swaps the prefix and keeps the
						// suffix, so "clr_theme_color_bottommenu_text" reads
						// "clr_theme_color_headerfooter_text".
						String hfID = "clr_theme_color_headerfooter"+classThemeColor.ID.substring(26);
						int color = prefs.getInt(hfID, classThemeColor.themecolor);
						editor.putInt(classThemeColor.ID, color);
					}
				}
				editor.putString("installed_theme_version", "1.1");
				editor.commit();
				
				ClassBackgroundSettings cbs;  
				cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_normal", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_normal");
				cbs.SavePreferences(prefs);

				cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_pressed", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_pressed");
				cbs.SavePreferences(prefs);
				
				cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_selected", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_selected");
				cbs.SavePreferences(prefs);
			}
			// ------------------ (Ver 1.1) -> (Ver 1.2) -----------
			if (m_theme_ver.equals("1.1"))
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("installed_theme_version", "1.2");
				editor.commit();
				
				ClassBackgroundSettings cbs;  
				cbs = new ClassBackgroundSettings("cbs_headerfooter_main_screen", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_normal");
				cbs.SavePreferences(prefs);

				cbs = new ClassBackgroundSettings("cbs_headerfooter_other_screens", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_normal");
				cbs.SavePreferences(prefs);
				
				cbs = new ClassBackgroundSettings("cbs_headerfooter_headingslike_normal", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_iconsbuttons_normal");
				cbs.SavePreferences(prefs);

				cbs = new ClassBackgroundSettings("cbs_headerfooter_headingslike_pressed", 0);
				cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_iconsbuttons_pressed");
				cbs.SavePreferences(prefs);				
			}
			
			// Stored colors are used only when overriding. Otherwise every color falls back to its
			// theme value and saved overrides are ignored.
			if (override_base_colors_of_theme) {				
				for (icol = 0; icol < arrayListClassThemeColor.size(); icol++) {
					ClassThemeColor classThemeColor = arrayListClassThemeColor.get(icol);
					classThemeColor.color = prefs.getInt(classThemeColor.ID, classThemeColor.themecolor);
				}				
			} else {
				for (icol = 0; icol < arrayListClassThemeColor.size(); icol++) {
					ClassThemeColor classThemeColor = arrayListClassThemeColor.get(icol);
					classThemeColor.color = classThemeColor.themecolor;
				}				
			}												
		}

		// The colors must be resolved first, because the divider below uses
		// clr_theme_color_listview_list_divider and the greyscale pass comes last.
		setColorsValuesFromArray();
		
		loadMapClassBackgroundSettings(prefs);

		// This needs the dialog button settings that loadMapClassBackgroundSettings sets just
		// above, so the two lines must keep this order.
		override_dialogs_buttons = override_base_colors_of_theme || 
				cbs_dialog_buttons_normal.change_background || 
				cbs_dialog_buttons_pressed.change_background || 
				cbs_dialog_buttons_selected.change_background; 
		
		
		// Transparent at both ends with the divider color in the middle, which gives a line that
		// fades out horizontally.
		theme_drawable_Divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000,
				clr_theme_color_listview_list_divider, 0x00000000 });
			
		update_clr_theme_color_frame_rightline_colors();
		update_clr_theme_color_listview_section_colors();
		update_clr_topbottom_menus_style_as_dialpad();				

		
		colorsToGreyscaled();
			
		if (themeInitLevel != 1) {
			setFontsSettings(prefs);
		}
	}	
	
}
