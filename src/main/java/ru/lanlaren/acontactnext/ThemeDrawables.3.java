package ru.lanlaren.acontactnext;

import android.graphics.Color;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

public class ThemeDrawables
{
	public float metricsDensity = 0;

	public static String dataFilesDir;

	/**
	 * The colorize_custom_icons_of_theme array must hold exactly this many entries, because the
	 * constructor loops index it up to this bound.
	 */
	public final int COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX = 7;
	public boolean[] colorize_custom_icons_of_theme = {false, false, false, false, false, false, false};
	
	public boolean override_dialogs_buttons = false;
	public boolean b_buttons_background_use_gradient = false; 

	public boolean listview_section_new_view = true;
	/**
	 * Stays -1 unless level 1 sets it from the density or level 3 copies it.
	 */
	public int listview_section_divider_height = -1; 	// customizing listview_section_divider_height
	public boolean listview_section_new_style = true;

	public boolean show_grid_on_dialpad = true;
	public int dialpad_keyboard_style = 1;

	public boolean theme_colors_greyscaled = true;
	public boolean override_base_colors_of_theme = false;
	public boolean transparent_status_bar = false;
	public boolean transparent_navigation_bar = false;
	public boolean transparent_navigation_bar_colored = true;
	public boolean bottom_menu_style_as_dialpad = true;
	public boolean top_menu_style_as_dialpad = false;

	public Map<String,ClassThemeColor> mapClassThemeColor = new HashMap<String,ClassThemeColor>();
	public ArrayList<ClassThemeColor> arrayListClassThemeColor = new ArrayList<ClassThemeColor>();
	public Map<String,ClassBackgroundSettings> mapClassBackgroundSettings = new HashMap<String,ClassBackgroundSettings>();
	public ArrayList<ClassDrawableIcon> arrayListClassDrawableIcons = new ArrayList<ClassDrawableIcon>();
	public Map<String,ClassFontSettings> mapClassFontSettings = new HashMap<String,ClassFontSettings>();

	public boolean transparentListView = true;
	
	private static long programStartTime;
	
	public int attr_theme_color_dialer_button_number;
	public int  attr_theme_color_application_backgroud_color; 
	public int  attr_theme_color_light_buttons_background; 
	public int attr_theme_color_light_buttons_foreground; 
	public int attr_theme_color_dark_buttons_background; 
	public int attr_theme_color_dark_buttons_foreground; 
	public int attr_theme_color_light_buttons_pressed; 
	public int attr_theme_color_dialog_title_background; 
	public int attr_theme_color_dialog_title_stroke; 
	public int attr_theme_color_dialog_title_text; 
	public int attr_theme_drawable_Divider;        
	public int attr_theme_drawable_DividerDark; 
	public int attr_theme_color_light_buttons_background_startcolor; 
	public int attr_theme_color_listview_item_highlight; 

	public int attr_theme_color_dialer_button_primary; 
	public int attr_theme_color_dialer_button_secondary;
	public int attr_theme_color_list_section_foreground;
	public int attr_theme_color_listview_item_line1_color;
	public int attr_theme_color_listview_item_line2_color;
	public int attr_theme_color_listview_item_line3_color;
	public int attr_theme_color_middle_buttons_background_startcolor;
	public int attr_theme_color_middle_buttons_background_endcolor;
	public int attr_theme_color_dark_buttons_background_startcolor;
	public int attr_theme_color_dark_buttons_background_endcolor;
	public int attr_theme_color_dark_buttons_background_topline;
	public int attr_theme_color_dark_buttons_background_leftline;
	public int attr_theme_color_dark_buttons_background_rightline;
	public int attr_theme_color_digits_text_color;
	public int attr_theme_color_listview_backgroud_color;
	
	public int attr_theme_color_listview_item_small_color;
	public int attr_theme_color_listview_dualsim_textcolor;
	public int attr_theme_color_list_header_foreground ;
	public int attr_theme_color_detail_name;
	public int attr_theme_color_detail_orgtitle;
	
	public int attr_theme_color_detail_nickname;
	public int attr_theme_color_navigator_buttons;
	public int attr_theme_color_dialog_icon_disabled;
	public int attr_theme_standard_style_type;

	
	
	public int dual_sim_call_information_block_icon_size;
    public int dialogs_corners_radius = 0;// customizing dialogs corners
	public int width_stroke_border; // customizing stroke border width
	public int glassdialog_width_stroke_border = 0; // glass dialog stroke border width

	/**
	 * Allowed only for style types below 2 and when the theme's base colours are not overridden.
	 * This is the same rule as for the bottom menu.
	 */
	public boolean isTopMenuStyleAsDialpadCanEnabled() 
	{
		return (attr_theme_standard_style_type < 2 
				&& !override_base_colors_of_theme);
	}

	/**
	 * Uses the same condition as isTopMenuStyleAsDialpadCanEnabled.
	 */
	public boolean isBottomMenuStyleAsDialpadCanEnabled() 
	{
		return (attr_theme_standard_style_type < 2
				&& !override_base_colors_of_theme); 
	}

	
	/**
	 * Builds the theme from a standard theme. initLevel 1 resets the user settings to defaults,
	 * initLevel 3 carries them over from the current application theme, and any other value leaves
	 * the field defaults. The colours are always taken from cst.
	 */
	public ThemeDrawables(ClassStandardTheme cst, int initLevel) {

		//init start time of app to cache use
		programStartTime = System.currentTimeMillis();
		
		// dataFilesDir is static and is reassigned on every construction.
		dataFilesDir = Utils.setDataFilesDir();

		metricsDensity = myApplication.metricsDensity;
		// A density of 0 means myApplication has not stored one yet. It is read once from the
		// display metrics and cached in myApplication, so later instances reuse it.
		if (metricsDensity == 0.0) {
			DisplayMetrics dm = myApplication.getContext().getResources().getDisplayMetrics();
			metricsDensity = dm.density;
			myApplication.setMetricsDensity(metricsDensity);
		}
		
		if (initLevel == 1) {
			//full reset theme settings
			override_base_colors_of_theme = false;
			bottom_menu_style_as_dialpad = true;
			top_menu_style_as_dialpad = false;
			theme_colors_greyscaled = true;
			listview_section_new_style = true;
			show_grid_on_dialpad = true;
			// Rounds the density to the nearest whole pixel so the divider is about one dp high:
			// density 1.5 gives (int) 2.0 = 2, and density 0.75 gives (int) 1.25 = 1.
			listview_section_divider_height = (int) (metricsDensity + 0.5);
			dual_sim_call_information_block_icon_size = 27;
			b_buttons_background_use_gradient = false;
			dialogs_corners_radius = 0;
			width_stroke_border =  2; 
			glassdialog_width_stroke_border = 0;
			// Clears every category, so no custom icon is colorized after a full reset.
			for (int icat = 0; icat < COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX; icat++) { 
				colorize_custom_icons_of_theme[icat] = false;
			}
			transparent_status_bar = true;
			transparent_navigation_bar = true;
			transparent_navigation_bar_colored = true;
		} else if (initLevel == 3){	
			override_base_colors_of_theme = myApplication.themeDrawables.override_base_colors_of_theme;
			bottom_menu_style_as_dialpad = myApplication.themeDrawables.bottom_menu_style_as_dialpad;
			top_menu_style_as_dialpad = myApplication.themeDrawables.top_menu_style_as_dialpad;
			theme_colors_greyscaled = myApplication.themeDrawables.theme_colors_greyscaled;
			listview_section_new_style = myApplication.themeDrawables.listview_section_new_style;
			show_grid_on_dialpad = myApplication.themeDrawables.show_grid_on_dialpad;
			listview_section_divider_height = myApplication.themeDrawables.listview_section_divider_height;
			dual_sim_call_information_block_icon_size = myApplication.themeDrawables.dual_sim_call_information_block_icon_size;
			b_buttons_background_use_gradient = myApplication.themeDrawables.b_buttons_background_use_gradient;
			dialogs_corners_radius = myApplication.themeDrawables.dialogs_corners_radius;
			width_stroke_border = myApplication.themeDrawables.width_stroke_border;
			glassdialog_width_stroke_border = myApplication.themeDrawables.glassdialog_width_stroke_border;
			// Copies the array element by element, so this instance never shares the array with
			// the previous one.
			for (int icat = 0; icat < COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX; icat++) { 
				colorize_custom_icons_of_theme[icat] = myApplication.themeDrawables.colorize_custom_icons_of_theme[icat];
			}
			transparent_status_bar = myApplication.themeDrawables.transparent_status_bar;
			transparent_navigation_bar = myApplication.themeDrawables.transparent_navigation_bar;
			transparent_navigation_bar_colored = myApplication.themeDrawables.transparent_navigation_bar_colored;
		}
		

		attr_theme_color_dialer_button_number = cst.attr_theme_color_dialer_button_number;
		attr_theme_color_application_backgroud_color = cst.attr_theme_color_application_backgroud_color ;
		attr_theme_color_light_buttons_background = cst.attr_theme_color_light_buttons_background;
		attr_theme_color_light_buttons_foreground = cst.attr_theme_color_light_buttons_foreground;
		attr_theme_color_dark_buttons_background = cst.attr_theme_color_dark_buttons_background;
		attr_theme_color_dark_buttons_foreground = cst.attr_theme_color_dark_buttons_foreground;
		attr_theme_color_light_buttons_pressed = cst.attr_theme_color_light_buttons_pressed;
		attr_theme_color_dialog_title_background = cst.attr_theme_color_dialog_title_background;
		attr_theme_color_dialog_title_stroke = cst.attr_theme_color_dialog_title_stroke;
		attr_theme_color_dialog_title_text = cst.attr_theme_color_dialog_title_text;
		attr_theme_drawable_Divider = cst.attr_theme_drawable_Divider;
		attr_theme_drawable_DividerDark = cst.attr_theme_drawable_DividerDark;
		attr_theme_color_light_buttons_background_startcolor = cst.attr_theme_color_light_buttons_background_startcolor;
		attr_theme_color_listview_item_highlight = cst.attr_theme_color_listview_item_highlight;

		attr_theme_color_dialer_button_primary = cst.attr_theme_color_dialer_button_primary;
		attr_theme_color_dialer_button_secondary = cst.attr_theme_color_dialer_button_secondary;
		attr_theme_color_list_section_foreground = cst.attr_theme_color_list_section_foreground;
		attr_theme_color_listview_item_line1_color = cst.attr_theme_color_listview_item_line1_color;
		attr_theme_color_listview_item_line2_color = cst.attr_theme_color_listview_item_line2_color;
		attr_theme_color_listview_item_line3_color = cst.attr_theme_color_listview_item_line3_color;
		attr_theme_color_middle_buttons_background_startcolor = cst.attr_theme_color_middle_buttons_background_startcolor;
		attr_theme_color_middle_buttons_background_endcolor = cst.attr_theme_color_middle_buttons_background_endcolor;
		attr_theme_color_dark_buttons_background_startcolor = cst.attr_theme_color_dark_buttons_background_startcolor;
		attr_theme_color_dark_buttons_background_endcolor = cst.attr_theme_color_dark_buttons_background_endcolor;
		attr_theme_color_dark_buttons_background_topline = cst.attr_theme_color_dark_buttons_background_topline;
		attr_theme_color_dark_buttons_background_leftline = cst.attr_theme_color_dark_buttons_background_leftline;
		attr_theme_color_dark_buttons_background_rightline = cst.attr_theme_color_dark_buttons_background_rightline;
		attr_theme_color_digits_text_color = cst.attr_theme_color_digits_text_color;
		attr_theme_color_listview_backgroud_color = cst.attr_theme_color_listview_backgroud_color;
		
		
		attr_theme_color_listview_item_small_color = cst.attr_theme_color_listview_item_small_color;
		attr_theme_color_listview_dualsim_textcolor = cst.attr_theme_color_listview_dualsim_textcolor;
		attr_theme_color_list_header_foreground = cst.attr_theme_color_list_header_foreground ;
		attr_theme_color_detail_name = cst.attr_theme_color_detail_name;
		attr_theme_color_detail_orgtitle = cst.attr_theme_color_detail_orgtitle;
		
		attr_theme_color_detail_nickname = cst.attr_theme_color_detail_nickname;
		attr_theme_color_navigator_buttons = cst.attr_theme_color_navigator_buttons;
		attr_theme_color_dialog_icon_disabled = cst.attr_theme_color_dialog_icon_disabled;
		
		// The style type gates whether the top and bottom menus can take the dialpad style.
		attr_theme_standard_style_type = cst.attr_theme_standard_style_type;

		// transparentListView is always true at this point because nothing changes it first. So
		// the list view background colour copied from cst is always replaced by Color.TRANSPARENT.
		// This step must stay after that copy, or the copy would undo it.
		if (transparentListView) {
			attr_theme_color_listview_backgroud_color = Color.TRANSPARENT;
		}
		
		// Runs last so that initTheme sees the finished user settings and the copied colours for
		// this initLevel.
		initTheme(myApplication.getContext(), initLevel);
	}

}
