package ru.lanlaren.acontactnext;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

public class ThemeDrawables {

	public static String dataFilesDir = null;
	
	/**
	 * Size of colorize_custom_icons_of_theme; the array literal holds exactly 7 entries and must
	 * stay in step with this constant.
	 */
	public final int COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX = 7;
	/**
	 * One flag per icon category, all off by default; index range is 0 to
	 * COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX - 1.
	 */
	public boolean[] colorize_custom_icons_of_theme = new boolean[]{false, false, false, false, false, false, false};

	public boolean override_dialogs_buttons = false;

	/**
	 * Level passed to initTheme; the constructor starts it at 0.
	 */
	public int themeInitLevel;
	private boolean themeInitLevelCustom;
	private boolean themeInitLevelFull;
	private static long programStartTime;

	/**
	 * Stays 0.0F until the constructor reads the display metrics.
	 */
	public float metricsDensity = 0.0F;
	public boolean on_new_start = true;

	// Dialogs title background drawable
	public LayerDrawable ld_dialog_title;

	// Theme drawables
	public LayerDrawable ld_activity_spinner;
	public LayerDrawable ld_button_normal;
	public LayerDrawable ld_button_selected;
	public LayerDrawable ld_button_pressed;
	public LayerDrawable ld_button_dialednumber_normal;
	public LayerDrawable ld_button_dialednumber_pressed;
	public LayerDrawable ld_button_dialednumber_selected;
	public boolean b_buttons_background_use_gradient = false;
	public LayerDrawable ld_button_bottommenu_normal;
	public LayerDrawable ld_button_bottommenu_pressed;
	public LayerDrawable ld_button_bottommenu_selected;
	public LayerDrawable ld_button_dark_normal;
	public LayerDrawable ld_button_dark_pressed;
	public LayerDrawable ld_button_dark_selected;
	public LayerDrawable ld_button_addbuttons_normal;
	public LayerDrawable ld_button_addbuttons_pressed;
	public LayerDrawable ld_menu_normal;
	public LayerDrawable ld_menu_pressed;
	public LayerDrawable ld_preferences_normal;
	public LayerDrawable ld_preferences_pressed;
	public LayerDrawable ld_listview_item_background_normal;
	public LayerDrawable ld_listview_item_background_pressed;
	public LayerDrawable ld_listview_section;
	public LayerDrawable ld_listview_section_bottom;
	public LayerDrawable ld_container_dropshadow;
	public LayerDrawable ld_dialogs_spinner;
	public GradientDrawable theme_drawable_Divider;
	public Drawable top_menu_default_background;

	private StateListDrawable listview_background_drawable;
	private StateListDrawable listview_background_static_drawable;
	private StateListDrawable listview_iconsbuttons_background_drawable;
	private StateListDrawable numpad_addbuttons_selector;
	private StateListDrawable numpad_buttons_selector;
	private StateListDrawable numpad_dialednumber_selector;
	private StateListDrawable radiobutton_drawable_activity;
	private StateListDrawable radiobutton_drawable_dialogs;
	private StateListDrawable radiobutton_drawable_listview;
	private StateListDrawable radiobutton_drawable_settings;
	private StateListDrawable radiobutton_drawable_settings_dialogs;

	public boolean listview_section_new_view = true;
	/**
	 * -1 marks a divider height that has not been set.
	 */
	public int listview_section_divider_height = -1;
	public boolean listview_section_new_style = true;
	
	// Logos for buttons and menus
	public ClassDrawableIcon ic_undo;
	public ClassDrawableIcon ic_hide_empty_groups;
	public ClassDrawableIcon ic_show_empty_groups;
	public ClassDrawableIcon ic_hide_deleted;
	public ClassDrawableIcon ic_show_deleted;
	public ClassDrawableIcon ic_undelete;
	public ClassDrawableIcon ic_delete;
	public ClassDrawableIcon ic_remove_circle;
	public ClassDrawableIcon ic_hide_invisible;
	public ClassDrawableIcon ic_show_invisible;
	public ClassDrawableIcon ic_search;
	public ClassDrawableIcon ic_folder;
	public ClassDrawableIcon ic_group;
	public ClassDrawableIcon ic_person;
	public ClassDrawableIcon ic_person_add;
	public ClassDrawableIcon ic_person_outline;
	public ClassDrawableIcon ic_people_outline;
	public ClassDrawableIcon ic_quick_contacts_dialer;
	public ClassDrawableIcon ic_event;
	public ClassDrawableIcon ic_organization;
	public ClassDrawableIcon ic_dialing;
	public ClassDrawableIcon ic_keyboard;
	public ClassDrawableIcon ic_uncheck;
	public ClassDrawableIcon ic_format_color_fill;
	public ClassDrawableIcon ic_edit;
	public ClassDrawableIcon ic_event_available;
	public ClassDrawableIcon ic_voicemail;
	public ClassDrawableIcon ic_help;
	public ClassDrawableIcon ic_next_mode;
	public ClassDrawableIcon ic_prev_mode;
	public ClassDrawableIcon ic_radio_button_on;
	public ClassDrawableIcon ic_radio_button_off;
	public ClassDrawableIcon ic_star;
	public ClassDrawableIcon ic_star_outline;
	public ClassDrawableIcon ic_ring;
	public ClassDrawableIcon ic_textsms;
	public ClassDrawableIcon ic_done;
	public ClassDrawableIcon ic_visibility;
	public ClassDrawableIcon ic_visiblity_off;
	public ClassDrawableIcon ic_space_bar;
	public ClassDrawableIcon ic_history;
	public ClassDrawableIcon ic_dialing_rules;
	public ClassDrawableIcon ic_phones;
	public ClassDrawableIcon ic_grade;
	public ClassDrawableIcon ic_directions;
	public ClassDrawableIcon ic_email;
	public ClassDrawableIcon ic_link;
	public ClassDrawableIcon ic_map;
	public ClassDrawableIcon ic_more_vert;
	public ClassDrawableIcon ic_keyboard_show;
	public ClassDrawableIcon ic_keyboard_hide;
	public ClassDrawableIcon ic_keyboard_voice;
	public ClassDrawableIcon ic_expand_more;
	public ClassDrawableIcon ic_expand_less;
	public ClassDrawableIcon ic_sort;
	public ClassDrawableIcon ic_filter;
	public ClassDrawableIcon ic_none;
	public ClassDrawableIcon ic_multiselect_on;
	public ClassDrawableIcon ic_multiselect_off;
	public ClassDrawableIcon ic_formatting_rules;
	public ClassDrawableIcon ic_disable_filter_by_group;
	public ClassDrawableIcon ic_textsms_number;
	public ClassDrawableIcon ic_substitute_number;
	public ClassDrawableIcon ic_settings;
	public ClassDrawableIcon ic_note;

	public Drawable ic_play_arrow_white_48dp;
	public Drawable ic_stop_white_48dp;
	public Drawable ic_reorder_icon_24dp_settings;
	public Drawable icons_calltypes_36dp_settings;
	public Drawable icons_main_36dp_settings;
	public Drawable icons_sim12_36dp_settings;
	public Drawable icons_switchs_36dp_settings;
	public Drawable settings_24dp_dialogs;

	public Drawable qs_dialpad_10_36dp_dialogs;
	public Drawable qs_dialpad_29_36dp_dialogs;
	public Drawable qs_dialpad_36dp_dialogs;
	public Drawable qs_dialpad_af_36dp_dialogs;
	public Drawable qs_dialpad_af_single_36dp_dialogs;
	public Drawable qs_dialpad_as_36dp_dialogs;
	public Drawable qs_dialpad_grid_36dp_dialogs;
	public Drawable qs_direct_call_36dp_dialogs;
	public Drawable qs_dualsim_support_36dp_dialogs;
	public Drawable qs_first_last_name_36dp_dialogs;
	public Drawable qs_manual_insert_space_36dp_dialogs;
	public Drawable qs_onscreen_buttons_36dp_dialogs;
	public Drawable qs_rounded_edge_36dp_dialogs;
	public Drawable qs_select_theme_catalog_36dp_dialogs;
	public Drawable qs_select_theme_online_36dp_dialogs;
	public Drawable qs_select_theme_palette_36dp_dialogs;
	public Drawable qs_select_theme_settings_36dp_dialogs;
	public Drawable qs_talkback_36dp_dialogs;
	public Drawable qs_today_events_36dp_dialogs;
	public Drawable qs_two_call_buttons_36dp_dialogs;
	public Drawable qs_use_gradient_36dp_dialogs;
	
	public boolean show_grid_on_dialpad = true;
	
	public int dialpad_keyboard_style = 1;

	
	public boolean theme_colors_greyscaled = true;
	public boolean override_base_colors_of_theme = false;

	public int dual_sim_call_information_block_icon_size;
	public int dialogs_corners_radius;
	public int width_stroke_border;
	public int glassdialog_width_stroke_border;
	public boolean transparent_status_bar = false;
	public boolean transparent_navigation_bar = false;
	public boolean transparent_navigation_bar_colored = true;
	public boolean bottom_menu_style_as_dialpad = true;
	public boolean top_menu_style_as_dialpad = false;

	/**
	 * Theme colors are kept both by key in this map and in order in the list below; additions
	 * should go to both so lookups and iteration agree.
	 */
	public Map<String, ClassThemeColor> mapClassThemeColor = new HashMap<String, ClassThemeColor>();
	public ArrayList<ClassThemeColor> arrayListClassThemeColor  = new ArrayList<ClassThemeColor>();
	
	public Map<String, ClassBackgroundSettings> mapClassBackgroundSettings = new HashMap<String, ClassBackgroundSettings>();
	/**
	 * Icons are held in a list, while fonts and background settings are looked up by string key in
	 * maps.
	 */
	public ArrayList<ClassDrawableIcon> arrayListClassDrawableIcons = new  ArrayList<ClassDrawableIcon>();							// Drawables of Icons with keys
	public Map<String, ClassFontSettings> mapClassFontSettings = new  HashMap<String, ClassFontSettings>();							// Fonts of text

	/**
	 * When true, the constructor forces the list view background color to 0 after reading the
	 * theme.
	 */
	public boolean transparentListView = true;

	
	
	// Theme colors
	public int attr_theme_color_dialer_button_number;
	public int attr_theme_color_application_backgroud_color;
	public int attr_theme_color_light_buttons_background;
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
	public int attr_theme_color_list_header_foreground;
	public int attr_theme_color_detail_name;
	public int attr_theme_color_detail_orgtitle;
	public int attr_theme_color_detail_nickname;
	public int attr_theme_color_navigator_buttons;
	public int attr_theme_color_dialog_icon_disabled;
	public int attr_theme_standard_style_type;

	/**
	 * Reads the current theme's colors into the attr_ fields, records screen density and then
	 * builds the theme drawables. The context's theme must define every attribute listed below.
	 */
	public ThemeDrawables(Context context) {
		// The start time is static, so each new ThemeDrawables resets it for all instances.
		programStartTime = System.currentTimeMillis();
		// dataFilesDir is static and overwritten by every construction, so all instances share
		// whichever directory was set most recently.
		dataFilesDir = Utils.setDataFilesDir();
		
		// The attribute order in this array fixes the index passed to every getter below;
		// inserting or removing an entry shifts all later indices, so the array and the reads from
		// 296 to 333 must be changed together.
		TypedArray themeColors_tar = context.getTheme().obtainStyledAttributes(new int[] {
				R.attr.theme_color_dialer_button_number,
				R.attr.theme_color_application_backgroud_color,
				R.attr.theme_color_light_buttons_background,
				R.attr.theme_color_light_buttons_foreground,
				R.attr.theme_color_dark_buttons_background,
				R.attr.theme_color_dark_buttons_foreground,
				R.attr.theme_color_light_buttons_pressed,
				R.attr.theme_color_dialog_title_background,
				R.attr.theme_color_dialog_title_stroke,
				R.attr.theme_color_dialog_title_text,
				R.attr.theme_drawable_Divider,
				R.attr.theme_drawable_DividerDark,
				R.attr.theme_color_light_buttons_background_startcolor,
				R.attr.theme_color_listview_item_highlight,
				R.attr.theme_color_dialer_button_primary,
				R.attr.theme_color_dialer_button_secondary,
				R.attr.theme_color_list_section_foreground,
				R.attr.theme_color_listview_item_line1_color,
				R.attr.theme_color_listview_item_line2_color,
				R.attr.theme_color_listview_item_line3_color,
				R.attr.theme_color_middle_buttons_background_startcolor,
				R.attr.theme_color_middle_buttons_background_endcolor,
				R.attr.theme_color_dark_buttons_background_startcolor,
				R.attr.theme_color_dark_buttons_background_endcolor,
				R.attr.theme_color_dark_buttons_background_topline,
				R.attr.theme_color_dark_buttons_background_leftline,
				R.attr.theme_color_dark_buttons_background_rightline,
				R.attr.theme_color_digits_text_color,
				R.attr.theme_color_listview_backgroud_color,
				R.attr.theme_color_listview_item_small_color,
				R.attr.theme_color_listview_dualsim_textcolor,
				R.attr.theme_color_list_header_foreground,
				R.attr.theme_color_detail_name,
				R.attr.theme_color_detail_orgtitle,
				R.attr.theme_color_detail_nickname,
				R.attr.theme_color_navigator_buttons,
				R.attr.theme_color_dialog_icon_disabled,
				R.attr.theme_standard_style_type});
		// Each color is resolved from the attribute's resource id rather than read inline, so the
		// theme attribute must reference a color resource; a missing attribute yields id 0, which
		// getColor rejects by throwing Resources.NotFoundException.
		attr_theme_color_dialer_button_number = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(0, 0));
		attr_theme_color_application_backgroud_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(1, 0));
		attr_theme_color_light_buttons_background = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(2, 0));
		attr_theme_color_light_buttons_foreground = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(3, 0));
		attr_theme_color_dark_buttons_background = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(4, 0));
		attr_theme_color_dark_buttons_foreground = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(5, 0));
		attr_theme_color_light_buttons_pressed = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(6, 0));
		attr_theme_color_dialog_title_background = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(7, 0));
		attr_theme_color_dialog_title_stroke = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(8, 0));
		attr_theme_color_dialog_title_text = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(9, 0));
		attr_theme_drawable_Divider = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(10, 0));
		attr_theme_drawable_DividerDark = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(11, 0));
		attr_theme_color_light_buttons_background_startcolor = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(12, 0));
		attr_theme_color_listview_item_highlight = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(13, 0));
		attr_theme_color_dialer_button_primary = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(14, 0));
		attr_theme_color_dialer_button_secondary = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(15, 0));
		attr_theme_color_list_section_foreground = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(16, 0));
		attr_theme_color_listview_item_line1_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(17, 0));
		attr_theme_color_listview_item_line2_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(18, 0));
		attr_theme_color_listview_item_line3_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(19, 0));
		attr_theme_color_middle_buttons_background_startcolor = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(20, 0));
		attr_theme_color_middle_buttons_background_endcolor = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(21, 0));
		attr_theme_color_dark_buttons_background_startcolor = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(22, 0));
		attr_theme_color_dark_buttons_background_endcolor = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(23, 0));
		attr_theme_color_dark_buttons_background_topline = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(24, 0));
		attr_theme_color_dark_buttons_background_leftline = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(25, 0));
		attr_theme_color_dark_buttons_background_rightline = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(26, 0));
		attr_theme_color_digits_text_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(27, 0));
		attr_theme_color_listview_backgroud_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(28, 0));
		attr_theme_color_listview_item_small_color = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(29, 0));
		attr_theme_color_listview_dualsim_textcolor = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(30, 0));
		attr_theme_color_list_header_foreground = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(31, 0));
		attr_theme_color_detail_name = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(32, 0));
		attr_theme_color_detail_orgtitle = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(33, 0));
		attr_theme_color_detail_nickname = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(34, 0));
		attr_theme_color_navigator_buttons = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(35, 0));
		attr_theme_color_dialog_icon_disabled = themeColors_tar.getResources().getColor(themeColors_tar.getResourceId(36, 0));
		// The style type is read as a plain integer, not through a resource id, and falls back to
		// -1 when the theme does not define it.
		attr_theme_standard_style_type = themeColors_tar.getInteger(37, -1);
		// A transparent list view overrides whatever background color the theme supplied with 0,
		// which is fully transparent ARGB; since transparentListView starts as true and nothing
		// earlier in the constructor changes it, this always runs here.
		if (transparentListView) attr_theme_color_listview_backgroud_color = 0;

		// The TypedArray must be recycled only after the last read above; moving this earlier
		// makes the remaining getters fail on a released array.
		themeColors_tar.recycle();
		
		// The density is taken after the theme colors and before initTheme, so initTheme can rely
		// on metricsDensity being set; with the field's initial 0.0F any dp-to-pixel conversion
		// would produce zero sizes.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		metricsDensity = metrics.density;
		// The density is also pushed to the application object so code without access to this
		// instance uses the same scale factor.
		myApplication.setMetricsDensity(metricsDensity);

		// Theme drawables are built last, at level 0, once every color field and the density are
		// in place; calling it before the reads above would build drawables from zeroed colors.
		initTheme(context, 0);
		
	}

	
}
