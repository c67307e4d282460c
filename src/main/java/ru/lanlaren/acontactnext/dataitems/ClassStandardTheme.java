/*
 * Holds a theme's title, name, parent and id with a long set of int attributes for colours and
 * drawables, plus the ThemeDrawables built from them. The attributes are public and filled by
 * outside code; setThemeColors then passes this whole object, with a style mode, to the
 * ThemeDrawables constructor. Each attribute is 0 until assigned, id defaults to -1, name and
 * parent to "", and title to null.
 */
package ru.lanlaren.acontactnext.dataitems;

import ru.lanlaren.acontactnext.ThemeDrawables;

public class ClassStandardTheme {
    public ThemeDrawables themeDrawables;
    public String title;
    public String name = "";
    public String parent = "";
    public int id = -1;
    public int attr_theme_standard_style_type;
    public int attr_theme_color_application_backgroud_color;
    public int attr_theme_color_listview_backgroud_color;
    public int attr_theme_color_listview_item_highlight;
    public int attr_theme_color_listview_item_line1_color;
    public int attr_theme_color_listview_item_line2_color;
    public int attr_theme_color_listview_item_line3_color;
    public int attr_theme_color_digits_text_color;
    public int attr_theme_color_navigator_buttons;
    public int attr_theme_color_light_buttons_background;
    public int attr_theme_color_dark_buttons_background;
    public int attr_theme_color_dark_buttons_background_startcolor;
    public int attr_theme_color_dark_buttons_background_endcolor;
    public int attr_theme_color_middle_buttons_background_startcolor;
    public int attr_theme_color_middle_buttons_background_endcolor;
    public int attr_theme_color_light_buttons_background_startcolor;
    public int attr_theme_color_dark_buttons_background_topline;
    public int attr_theme_color_dark_buttons_background_rightline;
    public int attr_theme_color_dark_buttons_background_leftline;
    public int attr_theme_color_listview_item_small_color;
    public int attr_theme_color_dialog_title_background;
    public int attr_theme_color_dialog_title_stroke;
    public int attr_theme_color_dialog_title_text;
    public int attr_theme_color_dialog_icon_disabled;
    public int attr_theme_color_detail_name;
    public int attr_theme_color_detail_nickname;
    public int attr_theme_color_detail_orgtitle;
    public int attr_theme_color_dark_buttons_foreground;
    public int attr_theme_color_light_buttons_foreground;
    public int attr_theme_color_light_buttons_pressed;
    public int attr_theme_color_dialer_button_number;
    public int attr_theme_color_dialer_button_primary;
    public int attr_theme_color_dialer_button_secondary;
    public int attr_theme_color_list_header_foreground;
    public int attr_theme_color_list_section_foreground;
    public int attr_theme_color_listview_dualsim_textcolor;
    public int attr_theme_drawable_Divider;
    public int attr_theme_drawable_DividerDark;

    /**
     * Skips stylemode 2, so themeDrawables keeps its previous value, null if never set; any other
     * mode builds a new ThemeDrawables from the attributes as they are at call time.
     */
    public void setThemeColors(int stylemode) {
        if (stylemode != 2)
            themeDrawables = new ThemeDrawables(this, stylemode);
    }
}
