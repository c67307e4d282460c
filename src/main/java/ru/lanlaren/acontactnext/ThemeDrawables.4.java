package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

/**
 * Holds every colour and drawable for one theme. initTheme fills them from the attr_theme_*
 * values; the section helpers below recolour the list section drawables. Several instances can
 * exist at once, such as the one in myApplication.themeDrawablesPreferences that initTheme reads
 * from.
 */
public class ThemeDrawables {
	
	/**
	 * Set by initTheme to whether the device runs API 16 (Jelly Bean) or newer.
	 */
	public boolean SDK_VER_GE_16;

	public int clr_theme_color_bottommenu_background_headerfooter;
	public int clr_theme_color_bottommenu_background_leftline_headerfooter;
	public int clr_theme_color_bottommenu_background_leftline_numpad;
	public int clr_theme_color_bottommenu_background_numpad;
	public int clr_theme_color_bottommenu_background_rightline_headerfooter;
	public int clr_theme_color_bottommenu_background_rightline_numpad;
	public int clr_theme_color_bottommenu_background_startcolor_headerfooter;
	public int clr_theme_color_bottommenu_background_startcolor_numpad;
	public int clr_theme_color_bottommenu_background_topline_headerfooter;
	public int clr_theme_color_bottommenu_background_topline_numpad;
	public int clr_theme_color_bottommenu_icons_headerfooter;
	public int clr_theme_color_bottommenu_icons_numpad;
	public int clr_theme_color_bottommenu_text_headerfooter;
	public int clr_theme_color_bottommenu_text_numpad;
	public int clr_theme_color_glassdialog_background;
	public int clr_theme_color_glassdialog_delimiter;
	public int clr_theme_color_glassdialog_icons;
	public int clr_theme_color_glassdialog_icons_disabled;
	public int clr_theme_color_glassdialog_pressed;
	public int clr_theme_color_glassdialog_stroke;
	public int clr_theme_color_glassdialog_subtitle;
	public int clr_theme_color_glassdialog_text;
	public int clr_theme_color_glassdialog_title;
	public int clr_theme_color_headerfooter_background_headerfooter;
	public int clr_theme_color_headerfooter_background_leftline_headerfooter;
	public int clr_theme_color_headerfooter_background_leftline_numpad;
	public int clr_theme_color_headerfooter_background_numpad;
	public int clr_theme_color_headerfooter_background_rightline_headerfooter;
	public int clr_theme_color_headerfooter_background_rightline_numpad;
	public int clr_theme_color_headerfooter_background_startcolor_headerfooter;
	public int clr_theme_color_headerfooter_background_startcolor_numpad;
	public int clr_theme_color_headerfooter_background_topline_headerfooter;
	public int clr_theme_color_headerfooter_background_topline_numpad;
	public int clr_theme_color_headerfooter_header_headerfooter;
	public int clr_theme_color_headerfooter_header_numpad;
	public int clr_theme_color_headerfooter_icons_headerfooter;
	public int clr_theme_color_headerfooter_icons_numpad;
	public int clr_theme_color_headerfooter_pressed_headerfooter;
	public int clr_theme_color_headerfooter_pressed_numpad;
	public int clr_theme_color_headerfooter_subheader_headerfooter;
	public int clr_theme_color_headerfooter_subheader_numpad;
	public int clr_theme_color_headerfooter_text_headerfooter;
	public int clr_theme_color_headerfooter_text_numpad;
	public int clr_theme_color_listview_list_divider;
	public int clr_theme_color_listview_section_background_endcolor;
	public int clr_theme_color_listview_section_background_endcolor_default;
	public int clr_theme_color_listview_section_background_endcolor_divider;
	public int clr_theme_color_listview_section_background_startcolor;
	public int clr_theme_color_listview_section_background_startcolor_default;
	public int clr_theme_color_listview_section_background_startcolor_divider;
	public int clr_theme_color_listview_section_title_default;
	public int clr_theme_color_listview_section_title_divider;
	public int clr_theme_color_listview_sidenavigator_background;
	public int clr_theme_color_listview_sidenavigator_highlight;
	public int clr_theme_color_listview_sidenavigator_stroke;
	public int clr_theme_color_listview_sidenavigator_text;
	public int clr_theme_color_numpad_buttons_background_endcolor;
	public int clr_theme_color_numpad_icons;
	public int clr_theme_color_preferences_category_divider;
	public int clr_theme_color_preferences_list_background;
	public int clr_theme_color_preferences_list_color_primary;
	public int clr_theme_color_preferences_list_color_secondary;
	public int clr_theme_color_preferences_list_divider;
	public int clr_theme_color_preferences_list_icons;
	public int clr_theme_color_preferences_list_icons_dialogs;
	public int clr_theme_color_preferences_list_icons_disabled;
	public int clr_theme_color_preferences_title_background;
	public int clr_theme_color_preferences_title_color;
	public int clr_theme_color_preferences_title_divider;
	public int clr_theme_color_preferences_title_icon;
	public int clr_theme_color_visualhints_background;
	public int clr_theme_color_visualhints_gestureicons;
	public int clr_theme_color_visualhints_icons;
	public int clr_theme_color_visualhints_stroke;

	/**
	 * Set at the end of initTheme from myApplication.getContext(), not from the context passed in.
	 * The passed context is used only during initTheme, for strings and resources.
	 */
	private Context context;

	public Drawable drawable_theme_drawable_bg_num_key_display;
	
	/**
	 * Like the other LayerDrawable fields, this is reloaded on every initTheme call. Callers that
	 * kept the previous instance will not see the new one.
	 */
	public LayerDrawable category_bg;
	
	public LayerDrawable ld_button_addbuttons_normal;
	public LayerDrawable ld_button_addbuttons_pressed;
	
	public LayerDrawable dialogs_button_normal;
	public LayerDrawable dialogs_button_pressed;
	public LayerDrawable dialogs_button_selected;
	
	public LayerDrawable headerfooter_button_pressed;
	public LayerDrawable headerfooter_headingslike_pressed;
	
	public LayerDrawable ld_listview_section;
	public LayerDrawable ld_listview_section_bottom;
	/**
	 * Derived in update_listview_section_settings: true only when the section has no custom
	 * background and listview_section_new_style is set.
	 */
	public boolean listview_section_new_view;
	public boolean listview_section_new_style;
	/**
	 * Stroke width given to the section background when listview_section_new_view is true.
	 */
	public int listview_section_divider_height;
	public ClassBackgroundSettings cbs_listview_section_normal;
	
	/**
	 * Builds the colour table and drawables for the current theme. themeInitLevel 0 is a full
	 * init, and any positive level is a custom init. A custom init skips string lookups and gives
	 * every drawable its own mutable state. Levels 0, 1 and 3 end with applySettings; other levels
	 * return without it.
	 */
	public void initTheme(Context context, int themeInitLevel)
	{
		// A negative level sets neither themeInitLevelFull nor themeInitLevelCustom. Such a call
		// still runs the mutated-drawable branch below, because that branch only tests for level
		// 0.
		this.themeInitLevel = themeInitLevel;
		this.themeInitLevelFull = this.themeInitLevel == 0;
		this.themeInitLevelCustom = this.themeInitLevel > 0;
		SDK_VER_GE_16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

		// Must run first, because every attr_theme_* and show/style flag used below comes from it.
		readPrecreatePreferences();
		
		// Style types 2 and above never draw the top or bottom menu like the dialpad. This
		// overrides whatever readPrecreatePreferences loaded, so the table entries below use the
		// headerfooter variants.
		if (this.attr_theme_standard_style_type >= 2) {
			this.top_menu_style_as_dialpad = false;
			this.bottom_menu_style_as_dialpad = false;
		}

		// On a full init, the preference screen colours come from the preferences theme instance
		// whenever the active theme differs from it. That instance must already be initialised
		// before this runs, or its zero values are copied. When the ids match, or on a custom
		// init, the colours are derived from this theme's attributes instead.
		if (this.themeInitLevelFull && myApplication.mThemeId != myApplication.mThemePreferencesId) {
			this.clr_theme_color_preferences_list_icons = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons;
			this.clr_theme_color_preferences_list_icons_disabled = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons_disabled;
			this.clr_theme_color_preferences_list_icons_dialogs = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons_dialogs;
			this.clr_theme_color_preferences_list_background = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background;
			this.clr_theme_color_preferences_list_divider = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider;
			this.clr_theme_color_preferences_list_color_primary = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary;
			this.clr_theme_color_preferences_list_color_secondary = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary;
			this.clr_theme_color_preferences_category_divider = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_category_divider;
			this.clr_theme_color_preferences_title_color = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color;
			this.clr_theme_color_preferences_title_background = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background;
			this.clr_theme_color_preferences_title_icon = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_icon;
			this.clr_theme_color_preferences_title_divider = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_divider;
		}
		else {
			this.clr_theme_color_preferences_list_icons = this.attr_theme_color_light_buttons_foreground;
			this.clr_theme_color_preferences_list_icons_disabled = this.attr_theme_color_dialog_icon_disabled;
			// Icons in dialogs are shown in greyscale only when the theme is greyscaled and its
			// base colours are not overridden. In every other case the raw foreground colour is
			// used.
			this.clr_theme_color_preferences_list_icons_dialogs = (!this.override_base_colors_of_theme && this.theme_colors_greyscaled ? Utils.colorToGrayscale(this.attr_theme_color_light_buttons_foreground) : this.attr_theme_color_light_buttons_foreground);
			this.clr_theme_color_preferences_list_background = this.attr_theme_color_dialog_title_background;
			this.clr_theme_color_preferences_list_divider = this.attr_theme_drawable_DividerDark;
			this.clr_theme_color_preferences_list_color_primary = this.attr_theme_color_dialer_button_primary;
			this.clr_theme_color_preferences_list_color_secondary = this.attr_theme_color_dialer_button_secondary;
			this.clr_theme_color_preferences_category_divider = this.attr_theme_drawable_DividerDark;
			this.clr_theme_color_preferences_title_color = this.attr_theme_color_dialer_button_number;
			this.clr_theme_color_preferences_title_background = this.attr_theme_color_dialog_title_background;
			this.clr_theme_color_preferences_title_icon = this.attr_theme_color_light_buttons_foreground;
			this.clr_theme_color_preferences_title_divider = this.attr_theme_drawable_DividerDark;
		}

		// Both containers are emptied before being rebuilt, so a repeated initTheme does not
		// append a second copy of every entry.
		this.mapClassThemeColor.clear();
		this.arrayListClassThemeColor.clear();
		// Alpha used for the side navigator background further down. It is 0xe0 for style type 2
		// and 0xa0 for all other types.
		int _alpha = 0xa0;
		// Chooses the glass dialog base colour by style type: above 2 uses the dark divider, 2
		// uses the light pressed colour, and anything lower uses the dark button background. The
		// text is white in all three cases.
		if (this.attr_theme_standard_style_type > 2) {
			this.clr_theme_color_glassdialog_background = this.attr_theme_drawable_DividerDark;
			this.clr_theme_color_glassdialog_text = 0xffffffff;
			_alpha = 0xa0;
		} else if (this.attr_theme_standard_style_type == 2) {
			this.clr_theme_color_glassdialog_background = this.attr_theme_color_light_buttons_pressed;
			this.clr_theme_color_glassdialog_text = 0xffffffff;
			_alpha = 0xe0;
		}
		else {
			this.clr_theme_color_glassdialog_background = this.attr_theme_color_dark_buttons_background;
			this.clr_theme_color_glassdialog_text = 0xffffffff;
			_alpha = 0xa0;
		}
		// These three copies are taken before the background's alpha is forced to 0xf0 on the next
		// lines. As a result, the pressed colour keeps the alpha of the source attribute.
		this.clr_theme_color_glassdialog_pressed = this.clr_theme_color_glassdialog_background;
		this.clr_theme_color_glassdialog_title = this.clr_theme_color_glassdialog_text;
		this.clr_theme_color_glassdialog_subtitle = this.clr_theme_color_glassdialog_text;
		// Keeps the RGB and replaces the alpha with 0xf0. For example, 0x12345678 becomes
		// 0xf0345678. Everything derived below starts from this nearly opaque value.
		this.clr_theme_color_glassdialog_background = (0xf0 << 24) | (this.clr_theme_color_glassdialog_background & 0xffffff);
		// The stroke is mixed from the text colour toward the background. Style types 2 and above
		// use a factor of 0.6 and lower types use 0.4.
		this.clr_theme_color_glassdialog_stroke = Utils.getGrayedColor(this.clr_theme_color_glassdialog_text, this.clr_theme_color_glassdialog_background, (this.attr_theme_standard_style_type >= 2 ? 0.6f : 0.4f));
		this.clr_theme_color_glassdialog_icons = this.clr_theme_color_glassdialog_text;
		this.clr_theme_color_glassdialog_delimiter = Utils.getGrayedColor(this.clr_theme_color_glassdialog_text, this.clr_theme_color_glassdialog_background, 0.3f);
		// Disabled icons are derived from the icon colour, which equals the text colour set two
		// lines up. Reordering these lines changes the result.
		this.clr_theme_color_glassdialog_icons_disabled = Utils.getGrayedColor(this.clr_theme_color_glassdialog_icons, this.clr_theme_color_glassdialog_background, 0.4f);
		// Same RGB as the glass background with the branch alpha. For example, a glass background
		// of 0xf0345678 with _alpha 0xa0 gives 0xa0345678.
		this.clr_theme_color_listview_sidenavigator_background = (_alpha << 24) | (this.clr_theme_color_glassdialog_background & 0xffffff);
		this.clr_theme_color_listview_sidenavigator_stroke = Utils.getGrayedColor(this.clr_theme_color_glassdialog_text, this.clr_theme_color_listview_sidenavigator_background, 0.9f);
		this.clr_theme_color_listview_sidenavigator_text = this.clr_theme_color_glassdialog_text;
		// OR-ing with 0xff000000 makes the background fully opaque, so the highlight is computed
		// against a solid colour whatever alpha the glass background has.
		this.clr_theme_color_listview_sidenavigator_highlight = Utils.getHighlightingColor(this.clr_theme_color_glassdialog_text, this.clr_theme_color_glassdialog_background | 0xff000000);
		// Visual hints use the glass RGB at alpha 0xc0. For example, 0xf0345678 becomes
		// 0xc0345678.
		this.clr_theme_color_visualhints_background = (0xc0 << 24) | (this.clr_theme_color_glassdialog_background & 0xffffff);
		this.clr_theme_color_visualhints_stroke = Utils.getGrayedColor(this.clr_theme_color_glassdialog_text, this.clr_theme_color_visualhints_background, (this.attr_theme_standard_style_type >= 2 ? 0.5f : 0.3f));
		this.clr_theme_color_visualhints_icons = this.clr_theme_color_glassdialog_text;
		this.clr_theme_color_visualhints_gestureicons = this.clr_theme_color_glassdialog_text;
		
		// Two colour sets are prepared for the top menu. The _numpad set follows the light dialpad
		// buttons and the _headerfooter set follows the dark buttons. top_menu_style_as_dialpad
		// later chooses which set enters the table.
		this.clr_theme_color_headerfooter_background_numpad = this.attr_theme_color_light_buttons_background;
		this.clr_theme_color_headerfooter_background_startcolor_numpad = this.attr_theme_color_light_buttons_pressed;
		this.clr_theme_color_headerfooter_icons_numpad = this.attr_theme_color_light_buttons_foreground;
		this.clr_theme_color_headerfooter_background_topline_numpad = this.attr_theme_color_light_buttons_background;
		this.clr_theme_color_headerfooter_background_leftline_numpad = this.attr_theme_color_light_buttons_background;
		this.clr_theme_color_headerfooter_background_rightline_numpad = this.attr_theme_color_light_buttons_background;
		this.clr_theme_color_headerfooter_header_numpad = this.attr_theme_color_light_buttons_foreground;
		this.clr_theme_color_headerfooter_subheader_numpad = this.attr_theme_color_dialer_button_secondary;
		this.clr_theme_color_headerfooter_text_numpad = this.attr_theme_color_light_buttons_foreground;
		this.clr_theme_color_headerfooter_pressed_numpad = this.attr_theme_color_light_buttons_pressed;
		this.clr_theme_color_headerfooter_background_headerfooter = this.attr_theme_color_dark_buttons_background;
		this.clr_theme_color_headerfooter_background_startcolor_headerfooter = this.attr_theme_color_dark_buttons_background_startcolor;
		this.clr_theme_color_headerfooter_icons_headerfooter = this.attr_theme_color_dark_buttons_foreground;
		this.clr_theme_color_headerfooter_background_topline_headerfooter = this.attr_theme_color_dark_buttons_background;
		this.clr_theme_color_headerfooter_background_leftline_headerfooter = this.attr_theme_color_dark_buttons_background;
		this.clr_theme_color_headerfooter_background_rightline_headerfooter = this.attr_theme_color_dark_buttons_background;
		this.clr_theme_color_headerfooter_header_headerfooter = this.attr_theme_color_list_header_foreground;
		// The subheader keeps the header's RGB at alpha 0xd8. For example, a header foreground of
		// 0xff102030 gives 0xd8102030.
		this.clr_theme_color_headerfooter_subheader_headerfooter = (0xd8 << 24) | (this.attr_theme_color_list_header_foreground & 0x00ffffff);
		this.clr_theme_color_headerfooter_text_headerfooter = this.attr_theme_color_navigator_buttons;
		// The pressed overlay is the dark foreground at half alpha. For example, 0xffffffff
		// becomes 0x80ffffff.
		this.clr_theme_color_headerfooter_pressed_headerfooter = (0x80 << 24) | (this.attr_theme_color_dark_buttons_foreground & 0x00ffffff);
		
		// Each entry holds a group number, a string ID, a display title and a colour. On a custom
		// init the title is "" and no string resource is read. The list order is the order of
		// insertion.
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_headerfooter_background", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_background_numpad : this.clr_theme_color_headerfooter_background_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_headerfooter_background_startcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_startcolor_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_background_startcolor_numpad : this.clr_theme_color_headerfooter_background_startcolor_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_headerfooter_background_topline", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_topline_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_background_topline_numpad : this.clr_theme_color_headerfooter_background_topline_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_headerfooter_background_leftline", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_leftline_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_background_leftline_numpad : this.clr_theme_color_headerfooter_background_leftline_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_headerfooter_background_rightline", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_rightline_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_background_rightline_numpad : this.clr_theme_color_headerfooter_background_rightline_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_headerfooter_pressed", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_pressed_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_pressed_numpad : this.clr_theme_color_headerfooter_pressed_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_headerfooter_header", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_header_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_header_numpad : this.clr_theme_color_headerfooter_header_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_headerfooter_subheader", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_subheader_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_subheader_numpad : this.clr_theme_color_headerfooter_subheader_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(2, "clr_theme_color_headerfooter_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_icons_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_icons_numpad : this.clr_theme_color_headerfooter_icons_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_headerfooter_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_text_title)), (this.top_menu_style_as_dialpad ? this.clr_theme_color_headerfooter_text_numpad : this.clr_theme_color_headerfooter_text_headerfooter)));
		
		// The _default and _divider variants are both kept. The table below records only the
		// _default ones.
		this.clr_theme_color_listview_section_title_default = this.attr_theme_color_list_section_foreground;
		// Style types below 2 take the section divider title from the line 3 colour, and other
		// types take it from line 2.
		this.clr_theme_color_listview_section_title_divider = (this.attr_theme_standard_style_type < 2 ? this.attr_theme_color_listview_item_line3_color : this.attr_theme_color_listview_item_line2_color);
		this.clr_theme_color_listview_section_background_endcolor_default = this.attr_theme_color_middle_buttons_background_endcolor;
		this.clr_theme_color_listview_section_background_endcolor_divider = this.attr_theme_color_listview_backgroud_color;
		this.clr_theme_color_listview_section_background_startcolor_default = this.attr_theme_color_middle_buttons_background_startcolor;
		this.clr_theme_color_listview_section_background_startcolor_divider = this.attr_theme_color_listview_backgroud_color;
		
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_backgroud_color", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_backgroud_color_title)), this.attr_theme_color_listview_backgroud_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(4, "clr_theme_color_listview_item_pressed", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_pressed_title)), this.attr_theme_color_listview_item_highlight));
		this.arrayListClassThemeColor.add(new ClassThemeColor(2, "clr_theme_color_listview_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_icons_title)), this.attr_theme_color_light_buttons_foreground));
		this.arrayListClassThemeColor.add(new ClassThemeColor(4, "clr_theme_color_listview_list_divider", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_list_divider_title)), this.attr_theme_drawable_DividerDark));
		this.arrayListClassThemeColor.add(new ClassThemeColor(4, "clr_theme_color_listview_section_title", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_section_title_title)), this.clr_theme_color_listview_section_title_default));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_section_background_endcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_section_background_endcolor_title)), this.clr_theme_color_listview_section_background_endcolor_default));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_section_background_startcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_section_background_startcolor_title)), this.clr_theme_color_listview_section_background_startcolor_default));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_listview_buttons_divider", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_buttons_divider_title)), this.attr_theme_drawable_Divider));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_listview_item_line1_color", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_line1_color_title)), this.attr_theme_color_listview_item_line1_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_listview_item_line2_color", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_line2_color_title)), this.attr_theme_color_listview_item_line2_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_listview_item_line3_color", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_line3_color_title)), this.attr_theme_color_listview_item_line3_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_listview_item_small_color", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_small_color_title)), this.attr_theme_color_listview_item_small_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_listview_item_dualsim_color", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_dualsim_color_title)), this.attr_theme_color_listview_dualsim_textcolor));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_background", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_background_title)), this.clr_theme_color_listview_sidenavigator_background));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_stroke", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_stroke_title)), this.clr_theme_color_listview_sidenavigator_stroke));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_text_title)), this.clr_theme_color_listview_sidenavigator_text));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_highlight", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_highlight_title)), this.clr_theme_color_listview_sidenavigator_highlight));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_numpad_buttons_background_endcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_background_endcolor_title)), this.attr_theme_color_light_buttons_background));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_numpad_buttons_background_startcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_background_startcolor_title)), this.attr_theme_color_light_buttons_background_startcolor));
		// With the dialpad grid on, the frame lines entry moves to group 4 and uses the pressed
		// colour. With the grid off it is group 3 and matches the button background, which hides
		// the lines.
		this.arrayListClassThemeColor.add(new ClassThemeColor((this.show_grid_on_dialpad ? 4 : 3), "clr_theme_color_numpad_buttons_frame_lines", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_frame_lines_title)), (this.show_grid_on_dialpad ? this.attr_theme_color_light_buttons_pressed : this.attr_theme_color_light_buttons_background)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_numpad_buttons_pressed", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_pressed_title)), this.attr_theme_color_light_buttons_pressed));
		this.arrayListClassThemeColor.add(new ClassThemeColor(4, "clr_theme_color_numpad_buttons_selected", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_selected_title)), this.attr_theme_color_listview_item_highlight));
		this.arrayListClassThemeColor.add(new ClassThemeColor(2, "clr_theme_color_numpad_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_icons_title)), this.attr_theme_color_light_buttons_foreground));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_numpad_digit_symbol", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_digit_symbol_title)), this.attr_theme_color_dialer_button_number));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_numpad_primary_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_primary_text_title)), this.attr_theme_color_dialer_button_primary));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_numpad_secondary_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_secondary_text_title)), this.attr_theme_color_dialer_button_secondary));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_numpad_phone_number", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_phone_number_title)), this.attr_theme_color_digits_text_color));
		
		// The bottom menu has the same numpad and headerfooter split as the top menu, and
		// bottom_menu_style_as_dialpad chooses between them.
		this.clr_theme_color_bottommenu_background_numpad = this.attr_theme_color_light_buttons_background;
		this.clr_theme_color_bottommenu_background_startcolor_numpad = this.attr_theme_color_listview_item_highlight;
		this.clr_theme_color_bottommenu_background_topline_numpad = this.attr_theme_color_light_buttons_background;
		this.clr_theme_color_bottommenu_background_leftline_numpad = this.attr_theme_color_light_buttons_background;
		// The right line is only distinct from the background when the grid is shown. The
		// headerfooter variant on line 270 follows the same rule.
		this.clr_theme_color_bottommenu_background_rightline_numpad = (this.show_grid_on_dialpad ? this.attr_theme_color_light_buttons_pressed : this.attr_theme_color_light_buttons_background);
		this.clr_theme_color_bottommenu_icons_numpad = this.attr_theme_color_light_buttons_foreground;
		this.clr_theme_color_bottommenu_text_numpad = this.attr_theme_color_light_buttons_foreground;
		this.clr_theme_color_bottommenu_background_headerfooter = this.attr_theme_color_dark_buttons_background;
		this.clr_theme_color_bottommenu_background_startcolor_headerfooter = this.attr_theme_color_dark_buttons_background_startcolor;
		this.clr_theme_color_bottommenu_background_topline_headerfooter = this.attr_theme_color_dark_buttons_background_topline;
		this.clr_theme_color_bottommenu_background_leftline_headerfooter = this.attr_theme_color_dark_buttons_background_leftline;
		this.clr_theme_color_bottommenu_background_rightline_headerfooter = (this.show_grid_on_dialpad ? this.attr_theme_color_dark_buttons_background_rightline : this.attr_theme_color_dark_buttons_background);
		this.clr_theme_color_bottommenu_icons_headerfooter = this.attr_theme_color_dark_buttons_foreground;
		this.clr_theme_color_bottommenu_text_headerfooter = this.attr_theme_color_navigator_buttons;
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_bottommenu_background", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_background_numpad : this.clr_theme_color_bottommenu_background_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(6, "clr_theme_color_bottommenu_background_startcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_startcolor_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_background_startcolor_numpad : this.clr_theme_color_bottommenu_background_startcolor_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_bottommenu_background_topline", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_topline_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_background_topline_numpad : this.clr_theme_color_bottommenu_background_topline_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_bottommenu_background_leftline", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_leftline_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_background_leftline_numpad : this.clr_theme_color_bottommenu_background_leftline_headerfooter)));
		// The grid setting also moves this entry from group 3 to group 6.
		this.arrayListClassThemeColor.add(new ClassThemeColor((this.show_grid_on_dialpad ? 6 : 3), "clr_theme_color_bottommenu_background_rightline", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_rightline_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_background_rightline_numpad : this.clr_theme_color_bottommenu_background_rightline_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(2, "clr_theme_color_bottommenu_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_icons_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_icons_numpad : this.clr_theme_color_bottommenu_icons_headerfooter)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_bottommenu_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_text_title)), (this.bottom_menu_style_as_dialpad ? this.clr_theme_color_bottommenu_text_numpad : this.clr_theme_color_bottommenu_text_headerfooter)));
		
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_dialog_background", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_background_title)), this.attr_theme_color_dialog_title_background));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_stroke", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_stroke_title)), this.attr_theme_color_dialog_title_stroke));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_dialog_title", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_title_title)), this.attr_theme_color_dialer_button_number));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_divider", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_divider_title)), this.attr_theme_drawable_Divider));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_dialog_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_text_title)), this.attr_theme_color_listview_item_line1_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_dialog_primary", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_primary_title)), this.attr_theme_color_dialer_button_primary));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_dialog_secondary", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_secondary_title)), this.attr_theme_color_dialer_button_secondary));
		this.arrayListClassThemeColor.add(new ClassThemeColor(2, "clr_theme_color_dialog_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_icons_title)), this.attr_theme_color_light_buttons_foreground));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_list_divider", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_list_divider_title)), this.attr_theme_drawable_DividerDark));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_dialog_list_pressed", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_list_pressed_title)), this.attr_theme_color_listview_item_highlight));
		// Above style type 2, the dialog button end and start colours swap roles, and so do the
		// pressed and selected colours.
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_buttons_background_endcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_background_endcolor_title)), (this.attr_theme_standard_style_type <= 2 ? this.attr_theme_color_dark_buttons_background : this.attr_theme_color_dark_buttons_background_startcolor)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_buttons_background_startcolor", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_background_startcolor_title)), (this.attr_theme_standard_style_type <= 2 ? this.attr_theme_color_dark_buttons_background_startcolor : this.attr_theme_color_dark_buttons_background)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_buttons_frame_lines", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_frame_lines_title)), this.attr_theme_color_dark_buttons_background_rightline));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_buttons_pressed", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_pressed_title)), (this.attr_theme_standard_style_type <= 2 ? this.attr_theme_color_dark_buttons_background_startcolor : this.attr_theme_color_dark_buttons_background)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_dialog_buttons_selected", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_selected_title)), (this.attr_theme_standard_style_type <= 2 ? this.attr_theme_color_dark_buttons_background : this.attr_theme_color_dark_buttons_background_startcolor)));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_dialog_buttons_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_text_title)), this.attr_theme_color_navigator_buttons));
		
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_background", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_background_title)), this.clr_theme_color_glassdialog_background));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_pressed", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_pressed_title)), this.clr_theme_color_glassdialog_pressed));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_stroke", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_stroke_title)), this.clr_theme_color_glassdialog_stroke));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_title", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_title_title)), this.clr_theme_color_glassdialog_title));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_subtitle", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_subtitle_title)), this.clr_theme_color_glassdialog_subtitle));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_text_title)), this.clr_theme_color_glassdialog_text));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_icons_title)), this.clr_theme_color_glassdialog_icons));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_glassdialog_delimiter", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_delimiter_title)), this.clr_theme_color_glassdialog_delimiter));

		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_visualhints_background", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_background_title)), this.clr_theme_color_visualhints_background));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_visualhints_stroke", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_stroke_title)), this.clr_theme_color_visualhints_stroke));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_visualhints_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_icons_title)), this.clr_theme_color_visualhints_icons));
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_visualhints_gestureicons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_gestureicons_title)), this.clr_theme_color_visualhints_gestureicons));
		
		this.arrayListClassThemeColor.add(new ClassThemeColor(3, "clr_theme_color_activity_backgroud", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_backgroud_title)), this.attr_theme_color_application_backgroud_color));
		this.arrayListClassThemeColor.add(new ClassThemeColor(2, "clr_theme_color_activity_icons", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_icons_title)), this.attr_theme_color_light_buttons_foreground));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_activity_title", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_title_title)), this.attr_theme_color_dialer_button_number));
		this.arrayListClassThemeColor.add(new ClassThemeColor(5, "clr_theme_color_activity_divider", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_divider_title)), this.attr_theme_drawable_DividerDark));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_activity_text", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_text_title)), this.attr_theme_color_dialer_button_number));
		this.arrayListClassThemeColor.add(new ClassThemeColor(1, "clr_theme_color_activity_comment", (this.themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_comment_title)), this.attr_theme_color_dialer_button_primary));
		
		// Indexes the list by ID. If two entries shared an ID, the map would hold only the later
		// one while the list kept both.
		for (int i = 0; i < this.arrayListClassThemeColor.size(); i++)
		{
			ClassThemeColor classThemeColor = this.arrayListClassThemeColor.get(i);
			this.mapClassThemeColor.put(classThemeColor.ID, classThemeColor);
		}
		
		// A full init uses most drawables straight from getDrawable. Drawables loaded from the
		// same resource share their constant state, so recolouring one of them affects the others.
		// The addbuttons, dialednumber, menu and headerfooter copies are mutated, so they can be
		// coloured apart from the base button and menu drawables that come from the same
		// resources.
		if (this.themeInitLevel == 0) {

			this.ld_button_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_normal));
			this.ld_button_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_pressed));
			this.ld_button_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_selected));
			this.ld_button_addbuttons_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_normal).getConstantState().newDrawable().mutate());
			this.ld_button_addbuttons_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_dialednumber_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_normal).getConstantState().newDrawable().mutate());
			this.ld_button_dialednumber_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_dialednumber_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_selected).getConstantState().newDrawable().mutate());
			this.dialogs_button_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialogs_button_normal));
			this.dialogs_button_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialogs_button_pressed));
			this.dialogs_button_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialogs_button_selected));
			this.ld_container_dropshadow = (LayerDrawable)(context.getResources().getDrawable(R.drawable.container_dropshadow));
			this.ld_menu_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_normal).getConstantState().newDrawable().mutate());
			this.ld_menu_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_pressed).getConstantState().newDrawable().mutate());
			// These use the shared, unmutated menu drawables, while ld_menu_normal and
			// ld_menu_pressed just above are mutated copies. Recolouring the preferences pair
			// therefore does not change the menu pair.
			this.ld_preferences_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_normal));
			this.ld_preferences_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_pressed));
			// Both fields come from the same resource. Each is mutated separately so the two can
			// be tinted differently.
			this.headerfooter_button_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.headerfooter_button_pressed).getConstantState().newDrawable().mutate());
			this.headerfooter_headingslike_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.headerfooter_button_pressed).getConstantState().newDrawable().mutate());
			this.ld_listview_item_background_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_item_background_pressed));
			this.ld_listview_item_background_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_item_background_normal));
			this.ld_dialog_title = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialog_title));
			this.ld_listview_section = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_section));
			this.ld_listview_section_bottom = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_section_bottom));
			this.category_bg = (LayerDrawable)(context.getResources().getDrawable(R.drawable.category_bg));

			this.ld_button_dark_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_dark_normal));
			this.ld_button_dark_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_dark_pressed));
			this.ld_button_dark_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_dark_selected));
			
			this.ld_button_bottommenu_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_bottommenu_normal));
			this.ld_button_bottommenu_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_bottommenu_pressed));
			this.ld_button_bottommenu_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_bottommenu_selected));
		}
		else {
			this.ld_button_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_normal).getConstantState().newDrawable().mutate());
			this.ld_button_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_selected).getConstantState().newDrawable().mutate());
			this.ld_button_addbuttons_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_normal).getConstantState().newDrawable().mutate());
			this.ld_button_addbuttons_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_dialednumber_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_normal).getConstantState().newDrawable().mutate());
			this.ld_button_dialednumber_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_dialednumber_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_selected).getConstantState().newDrawable().mutate());
			this.dialogs_button_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialogs_button_normal).getConstantState().newDrawable().mutate());		
			this.dialogs_button_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialogs_button_pressed).getConstantState().newDrawable().mutate());		
			this.dialogs_button_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialogs_button_selected).getConstantState().newDrawable().mutate());		
			this.ld_container_dropshadow = (LayerDrawable)(context.getResources().getDrawable(R.drawable.container_dropshadow).getConstantState().newDrawable().mutate());
			this.ld_menu_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_normal).getConstantState().newDrawable().mutate());
			this.ld_menu_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_pressed).getConstantState().newDrawable().mutate());
			this.ld_preferences_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_normal).getConstantState().newDrawable().mutate());
			this.ld_preferences_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.menu_pressed).getConstantState().newDrawable().mutate());
			this.headerfooter_button_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.headerfooter_button_pressed).getConstantState().newDrawable().mutate());		
			this.headerfooter_headingslike_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.headerfooter_button_pressed).getConstantState().newDrawable().mutate());		
			this.ld_listview_item_background_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_item_background_pressed).getConstantState().newDrawable().mutate());		
			this.ld_listview_item_background_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_item_background_normal).getConstantState().newDrawable().mutate());		
			this.ld_dialog_title = (LayerDrawable)(context.getResources().getDrawable(R.drawable.dialog_title).getConstantState().newDrawable().mutate());		
			this.ld_listview_section = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_section).getConstantState().newDrawable().mutate());
			this.ld_listview_section_bottom = (LayerDrawable)(context.getResources().getDrawable(R.drawable.listview_section_bottom).getConstantState().newDrawable().mutate());
			this.category_bg = (LayerDrawable)(context.getResources().getDrawable(R.drawable.category_bg).getConstantState().newDrawable().mutate());

			this.ld_button_dark_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_dark_normal).getConstantState().newDrawable().mutate());
			this.ld_button_dark_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_dark_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_dark_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_dark_selected).getConstantState().newDrawable().mutate());
			
			this.ld_button_bottommenu_normal = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_bottommenu_normal).getConstantState().newDrawable().mutate());
			this.ld_button_bottommenu_pressed = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_bottommenu_pressed).getConstantState().newDrawable().mutate());
			this.ld_button_bottommenu_selected = (LayerDrawable)(context.getResources().getDrawable(R.drawable.button_bottommenu_selected).getConstantState().newDrawable().mutate());
		}
		
		// This replaces any earlier context with the application context. Later methods of this
		// instance use the application context, not the one passed in.
		this.context = myApplication.getContext();
		
		// applySettings runs only after the colour map and every drawable above exist.
		if (this.themeInitLevel == 0)
		{
			applySettings();
		}
		else if (this.themeInitLevel == 1)
		{
			applySettings();
			
			// Levels 1 and 3 also build the key display background from a new instance of the
			// resource's constant state. They then recolour its red and green parts to the numpad
			// background end colour and the numpad icon colour.
			drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
			// Both colour fields must already be set when this runs. They are declared here but
			// are not assigned anywhere in initTheme, so whatever applySettings or an earlier call
			// left in them is used.
			fillDrawable_RedGreenToColors(
					drawable_theme_drawable_bg_num_key_display,
					clr_theme_color_numpad_buttons_background_endcolor,
					clr_theme_color_numpad_icons);
		}
		else if (this.themeInitLevel == 3)
		{
			applySettings();

			drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
			fillDrawable_RedGreenToColors(
					drawable_theme_drawable_bg_num_key_display,
					clr_theme_color_numpad_buttons_background_endcolor,
					clr_theme_color_numpad_icons);
		}
		
	}
	
	/**
	 * Recolours the top and bottom list section drawables from the current section settings and
	 * installs them. cbs_listview_section_normal must be non-null, and both section layer
	 * drawables must be loaded and contain a GradientDrawable with the listview_section_background
	 * ID.
	 */
	public void update_listview_section_settings()
	{
		// The new view only applies when the user has not chosen a custom background and the new
		// style is on. A custom background always falls back to the old view.
		this.listview_section_new_view = !this.cbs_listview_section_normal.change_background && this.listview_section_new_style;
		// Refreshes the start, end and divider colours used below, so it must run before the
		// gradients are filled.
		update_clr_theme_color_listview_section_colors();
		fillDrawable_GradientDrawable(
			(GradientDrawable)this.ld_listview_section.findDrawableByLayerId(R.id.listview_section_background),
			this.clr_theme_color_listview_section_background_startcolor,
			this.clr_theme_color_listview_section_background_endcolor);
		// The new view draws a border of divider height in the list divider colour. The old view
		// calls setStroke(0, 0) so that a border set by an earlier call is removed, because the
		// drawable is reused.
		if (this.listview_section_new_view)
		{
			((GradientDrawable)this.ld_listview_section.findDrawableByLayerId(R.id.listview_section_background)).setStroke(this.listview_section_divider_height, this.clr_theme_color_listview_list_divider);
		}
		else
		{
			((GradientDrawable)this.ld_listview_section.findDrawableByLayerId(R.id.listview_section_background)).setStroke(0, 0);
		}
		// A custom background replaces the layer drawable entirely. The gradient is still
		// recoloured above, so it is ready if the custom background is switched off later.
		setBackground_listview_section(this.cbs_listview_section_normal.change_background ? this.cbs_listview_section_normal.getBackgroundDrawable() : this.ld_listview_section);
		// The bottom section gets exactly the same colours and stroke as the top one. Keep the two
		// blocks in step when changing either.
		fillDrawable_GradientDrawable(
			(GradientDrawable)this.ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background),
			this.clr_theme_color_listview_section_background_startcolor,
			this.clr_theme_color_listview_section_background_endcolor);
		if (this.listview_section_new_view)
		{
			((GradientDrawable)this.ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background)).setStroke(this.listview_section_divider_height, this.clr_theme_color_listview_list_divider);
		}
		else
		{
			((GradientDrawable)this.ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background)).setStroke(0, 0);
		}
		// Both positions receive a background built from the same settings object when a custom
		// background is set.
		setBackground_listview_section_bottom(this.cbs_listview_section_normal.change_background ? this.cbs_listview_section_normal.getBackgroundDrawable() : this.ld_listview_section_bottom);
	}
	
}
