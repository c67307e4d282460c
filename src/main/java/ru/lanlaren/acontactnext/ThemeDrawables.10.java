package ru.lanlaren.acontactnext;

import java.util.ArrayList;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

/**
 * Holds the active theme's colors as plain int fields for fast access. The source of truth is the
 * ClassThemeColor entries. The fields are a copy and go stale until setColorsValuesFromArray runs
 * again after an entry changes.
 */
public class ThemeDrawables {
    /**
     * The greyscale conversion runs only when this is true and override_base_colors_of_theme is
     * false.
     */
    public boolean theme_colors_greyscaled = false;
    public boolean override_base_colors_of_theme;
    public boolean bottom_menu_style_as_dialpad;
    public boolean b_buttons_background_use_gradient;

    /**
     * Only values below 2 let greyscale reach color types 4, 5 and 6.
     */
    public int attr_theme_standard_style_type = 0;

    /**
     * Lookup by field name, used by setColorsValuesFromArray; each key matches the name of the
     * field it fills.
     */
    public Map<String, ClassThemeColor> mapClassThemeColor;
    /**
     * Iterated by colorsToGreyscaled. Each entry's type decides whether the greyscale conversion
     * applies to it.
     */
    public ArrayList<ClassThemeColor> arrayListClassThemeColor;


    public int clr_theme_color_activity_backgroud;
    public int clr_theme_color_activity_icons;
    public int clr_theme_color_activity_divider;
    public int clr_theme_color_activity_title;
    public int clr_theme_color_activity_text;
    public int clr_theme_color_activity_comment;

    public int clr_theme_color_numpad_primary_text;
    public int clr_theme_color_numpad_secondary_text;
    public int clr_theme_color_numpad_digit_symbol;
    public int clr_theme_color_numpad_buttons_background_startcolor;
    public int clr_theme_color_numpad_buttons_background_endcolor;
    public int clr_theme_color_numpad_icons;
    public int clr_theme_color_numpad_buttons_pressed;

    public int clr_theme_color_numpad_buttons_selected;

    public int clr_theme_color_numpad_buttons_frame_lines;
    public int clr_theme_color_numpad_phone_number;

    public int clr_theme_color_dialog_background;
    public int clr_theme_color_dialog_stroke;
    public int clr_theme_color_dialog_text;
    public int clr_theme_color_dialog_primary;
    public int clr_theme_color_dialog_secondary;
    public int clr_theme_color_dialog_divider;
    public int clr_theme_color_dialog_title;

    public int clr_theme_color_dialog_icons;

    public int clr_theme_color_dialog_buttons_text;

    public int clr_theme_color_dialog_buttons_background_startcolor;
    public int clr_theme_color_dialog_buttons_background_endcolor;
    public int clr_theme_color_dialog_buttons_frame_lines;
    public int clr_theme_color_dialog_buttons_pressed;

    public int clr_theme_color_dialog_buttons_selected;

    public int clr_theme_color_dialog_list_divider;
    public int clr_theme_color_dialog_list_pressed;

    public int clr_theme_color_glassdialog_background;
    public int clr_theme_color_glassdialog_pressed;
    public int clr_theme_color_glassdialog_title;
    public int clr_theme_color_glassdialog_subtitle;
    public int clr_theme_color_glassdialog_text;
    public int clr_theme_color_glassdialog_stroke;
    public int clr_theme_color_glassdialog_icons;
    public int clr_theme_color_glassdialog_icons_disabled;
    public int clr_theme_color_glassdialog_delimiter;

    public int clr_theme_color_visualhints_background;
    public int clr_theme_color_visualhints_icons;
    public int clr_theme_color_visualhints_gestureicons;
    public int clr_theme_color_visualhints_stroke;

    public int clr_theme_color_listview_buttons_divider;
    public int clr_theme_color_listview_list_divider;
    public int clr_theme_color_listview_item_pressed;

    public int clr_theme_color_listview_section_title;
    public int clr_theme_color_listview_section_background_startcolor;
    public int clr_theme_color_listview_section_background_endcolor;

    public int clr_theme_color_listview_backgroud_color;
    public int clr_theme_color_listview_icons;

    public int clr_theme_color_listview_item_line1_color;
    public int clr_theme_color_listview_item_line2_color;
    public int clr_theme_color_listview_item_small_color;
    public int clr_theme_color_listview_item_line3_color;

    public int clr_theme_color_listview_item_dualsim_color;

    public int clr_theme_color_listview_sidenavigator_background;
    public int clr_theme_color_listview_sidenavigator_text;
    public int clr_theme_color_listview_sidenavigator_stroke;
    public int clr_theme_color_listview_sidenavigator_highlight;

    public int clr_theme_color_headerfooter_header;
    public int clr_theme_color_headerfooter_subheader;

    public int clr_theme_color_headerfooter_background;
    public int clr_theme_color_headerfooter_background_topline;
    public int clr_theme_color_headerfooter_background_leftline;
    public int clr_theme_color_headerfooter_background_rightline;
    public int clr_theme_color_headerfooter_background_startcolor;

    public int clr_theme_color_headerfooter_text;
    public int clr_theme_color_headerfooter_icons;

    public int clr_theme_color_headerfooter_pressed;

    public int clr_theme_color_bottommenu_background;
    public int clr_theme_color_bottommenu_background_topline;
    public int clr_theme_color_bottommenu_background_leftline;
    public int clr_theme_color_bottommenu_background_rightline;
    public int clr_theme_color_bottommenu_background_startcolor;

    public int clr_theme_color_bottommenu_text;
    public int clr_theme_color_bottommenu_icons;

    public void setColorsValuesFromArray() {
        // Every key read below must be present in mapClassThemeColor; a missing key makes get()
        // return null and the .color access throws NullPointerException, leaving the fields before
        // it updated and the ones after it at their old values. When adding a color field, add its
        // key to the map as well as a line here.
        clr_theme_color_activity_backgroud = mapClassThemeColor.get("clr_theme_color_activity_backgroud").color;
        clr_theme_color_activity_icons = mapClassThemeColor.get("clr_theme_color_activity_icons").color;
        clr_theme_color_activity_divider = mapClassThemeColor.get("clr_theme_color_activity_divider").color;

        clr_theme_color_numpad_digit_symbol = mapClassThemeColor.get("clr_theme_color_numpad_digit_symbol").color;
        clr_theme_color_numpad_buttons_background_endcolor = mapClassThemeColor.get("clr_theme_color_numpad_buttons_background_endcolor").color;
        clr_theme_color_numpad_icons = mapClassThemeColor.get("clr_theme_color_numpad_icons").color;
        clr_theme_color_numpad_buttons_pressed = mapClassThemeColor.get("clr_theme_color_numpad_buttons_pressed").color;
        clr_theme_color_numpad_buttons_selected = mapClassThemeColor.get("clr_theme_color_numpad_buttons_selected").color;
        clr_theme_color_numpad_buttons_frame_lines = mapClassThemeColor.get("clr_theme_color_numpad_buttons_frame_lines").color;

        clr_theme_color_dialog_background = mapClassThemeColor.get("clr_theme_color_dialog_background").color;
        clr_theme_color_dialog_stroke = mapClassThemeColor.get("clr_theme_color_dialog_stroke").color;
        clr_theme_color_dialog_text = mapClassThemeColor.get("clr_theme_color_dialog_text").color;
        clr_theme_color_dialog_primary = mapClassThemeColor.get("clr_theme_color_dialog_primary").color;
        clr_theme_color_dialog_secondary = mapClassThemeColor.get("clr_theme_color_dialog_secondary").color;

        clr_theme_color_listview_buttons_divider = mapClassThemeColor.get("clr_theme_color_listview_buttons_divider").color;
        clr_theme_color_listview_list_divider = mapClassThemeColor.get("clr_theme_color_listview_list_divider").color;
        clr_theme_color_numpad_buttons_background_startcolor = mapClassThemeColor.get("clr_theme_color_numpad_buttons_background_startcolor").color;
        clr_theme_color_listview_item_pressed = mapClassThemeColor.get("clr_theme_color_listview_item_pressed").color;
        clr_theme_color_numpad_primary_text = mapClassThemeColor.get("clr_theme_color_numpad_primary_text").color;
        clr_theme_color_numpad_secondary_text = mapClassThemeColor.get("clr_theme_color_numpad_secondary_text").color;
        clr_theme_color_listview_section_title = mapClassThemeColor.get("clr_theme_color_listview_section_title").color;
        clr_theme_color_listview_section_background_startcolor = mapClassThemeColor.get("clr_theme_color_listview_section_background_startcolor").color;
        clr_theme_color_listview_section_background_endcolor = mapClassThemeColor.get("clr_theme_color_listview_section_background_endcolor").color;
        clr_theme_color_listview_item_line1_color = mapClassThemeColor.get("clr_theme_color_listview_item_line1_color").color;
        clr_theme_color_listview_item_line2_color = mapClassThemeColor.get("clr_theme_color_listview_item_line2_color").color;
        clr_theme_color_listview_item_line3_color = mapClassThemeColor.get("clr_theme_color_listview_item_line3_color").color;
        clr_theme_color_headerfooter_background = mapClassThemeColor.get("clr_theme_color_headerfooter_background").color;
        clr_theme_color_headerfooter_icons = mapClassThemeColor.get("clr_theme_color_headerfooter_icons").color;
        clr_theme_color_headerfooter_background_startcolor = mapClassThemeColor.get("clr_theme_color_headerfooter_background_startcolor").color;
        clr_theme_color_headerfooter_background_topline = mapClassThemeColor.get("clr_theme_color_headerfooter_background_topline").color;
        clr_theme_color_headerfooter_background_leftline = mapClassThemeColor.get("clr_theme_color_headerfooter_background_leftline").color;
        clr_theme_color_headerfooter_background_rightline = mapClassThemeColor.get("clr_theme_color_headerfooter_background_rightline").color;
        clr_theme_color_headerfooter_text = mapClassThemeColor.get("clr_theme_color_headerfooter_text").color;
        clr_theme_color_bottommenu_background = mapClassThemeColor.get("clr_theme_color_bottommenu_background").color;
        clr_theme_color_bottommenu_background_startcolor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_startcolor").color;
        clr_theme_color_bottommenu_background_topline = mapClassThemeColor.get("clr_theme_color_bottommenu_background_topline").color;
        clr_theme_color_bottommenu_background_leftline = mapClassThemeColor.get("clr_theme_color_bottommenu_background_leftline").color;
        clr_theme_color_bottommenu_background_rightline = mapClassThemeColor.get("clr_theme_color_bottommenu_background_rightline").color;
        clr_theme_color_bottommenu_icons = mapClassThemeColor.get("clr_theme_color_bottommenu_icons").color;
        clr_theme_color_bottommenu_text = mapClassThemeColor.get("clr_theme_color_bottommenu_text").color;
        clr_theme_color_numpad_phone_number = mapClassThemeColor.get("clr_theme_color_numpad_phone_number").color;
        clr_theme_color_listview_backgroud_color = mapClassThemeColor.get("clr_theme_color_listview_backgroud_color").color;
        clr_theme_color_listview_icons = mapClassThemeColor.get("clr_theme_color_listview_icons").color;
        clr_theme_color_listview_item_small_color = mapClassThemeColor.get("clr_theme_color_listview_item_small_color").color;
        clr_theme_color_listview_item_dualsim_color = mapClassThemeColor.get("clr_theme_color_listview_item_dualsim_color").color;
        clr_theme_color_headerfooter_header = mapClassThemeColor.get("clr_theme_color_headerfooter_header").color;
        clr_theme_color_headerfooter_subheader = mapClassThemeColor.get("clr_theme_color_headerfooter_subheader").color;
        clr_theme_color_activity_title = mapClassThemeColor.get("clr_theme_color_activity_title").color;
        clr_theme_color_activity_text = mapClassThemeColor.get("clr_theme_color_activity_text").color;
        clr_theme_color_activity_comment = mapClassThemeColor.get("clr_theme_color_activity_comment").color;

        clr_theme_color_dialog_title = mapClassThemeColor.get("clr_theme_color_dialog_title").color;
        clr_theme_color_dialog_icons = mapClassThemeColor.get("clr_theme_color_dialog_icons").color;
        clr_theme_color_dialog_divider = mapClassThemeColor.get("clr_theme_color_dialog_divider").color;
        clr_theme_color_dialog_buttons_background_endcolor = mapClassThemeColor.get("clr_theme_color_dialog_buttons_background_endcolor").color;
        clr_theme_color_dialog_buttons_background_startcolor = mapClassThemeColor.get("clr_theme_color_dialog_buttons_background_startcolor").color;
        clr_theme_color_dialog_buttons_frame_lines = mapClassThemeColor.get("clr_theme_color_dialog_buttons_frame_lines").color;
        clr_theme_color_dialog_buttons_selected = mapClassThemeColor.get("clr_theme_color_dialog_buttons_selected").color;
        clr_theme_color_dialog_buttons_pressed = mapClassThemeColor.get("clr_theme_color_dialog_buttons_pressed").color;
        clr_theme_color_dialog_buttons_text = mapClassThemeColor.get("clr_theme_color_dialog_buttons_text").color;
        clr_theme_color_dialog_list_divider = mapClassThemeColor.get("clr_theme_color_dialog_list_divider").color;
        clr_theme_color_dialog_list_pressed = mapClassThemeColor.get("clr_theme_color_dialog_list_pressed").color;
        clr_theme_color_headerfooter_pressed = mapClassThemeColor.get("clr_theme_color_headerfooter_pressed").color;

        // The glass-dialog icons and background must be read before the derived disabled icon
        // color further down. Moving that derived line above these reads would compute it from the
        // previous theme's values.
        clr_theme_color_glassdialog_background = mapClassThemeColor.get("clr_theme_color_glassdialog_background").color;
        clr_theme_color_glassdialog_pressed = mapClassThemeColor.get("clr_theme_color_glassdialog_pressed").color;
        clr_theme_color_glassdialog_title = mapClassThemeColor.get("clr_theme_color_glassdialog_title").color;
        clr_theme_color_glassdialog_subtitle = mapClassThemeColor.get("clr_theme_color_glassdialog_subtitle").color;
        clr_theme_color_glassdialog_text = mapClassThemeColor.get("clr_theme_color_glassdialog_text").color;
        clr_theme_color_glassdialog_stroke = mapClassThemeColor.get("clr_theme_color_glassdialog_stroke").color;
        clr_theme_color_glassdialog_icons = mapClassThemeColor.get("clr_theme_color_glassdialog_icons").color;
        clr_theme_color_glassdialog_delimiter = mapClassThemeColor.get("clr_theme_color_glassdialog_delimiter").color;
        // disabled icons: icon color faded toward the dialog background
        clr_theme_color_glassdialog_icons_disabled = Utils.getGrayedColor(clr_theme_color_glassdialog_icons, clr_theme_color_glassdialog_background, 0.40f);

        clr_theme_color_visualhints_background = mapClassThemeColor.get("clr_theme_color_visualhints_background").color;
        clr_theme_color_visualhints_icons = mapClassThemeColor.get("clr_theme_color_visualhints_icons").color;
        clr_theme_color_visualhints_gestureicons = mapClassThemeColor.get("clr_theme_color_visualhints_gestureicons").color;
        clr_theme_color_visualhints_stroke = mapClassThemeColor.get("clr_theme_color_visualhints_stroke").color;

        clr_theme_color_listview_sidenavigator_background = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_background").color;
        clr_theme_color_listview_sidenavigator_text = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_text").color;
        clr_theme_color_listview_sidenavigator_stroke = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_stroke").color;
        clr_theme_color_listview_sidenavigator_highlight = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_highlight").color;
    }

    /**
     * Greyscales the theme colors in place and then refreshes the int fields from the map. It does
     * nothing unless greyscale is on and the theme's base colors are not overridden. Each call
     * converts the current values again, so the result builds on any conversion already applied.
     */
    public void colorsToGreyscaled() {
        if (override_base_colors_of_theme || !theme_colors_greyscaled)
            return;

        // The entries in arrayListClassThemeColor are changed in place. The fields are then read
        // from mapClassThemeColor, so the greyscale shows up in them only where the map holds the
        // same objects as this list. An empty list still refreshes the fields; a null list throws
        // before anything changes.
        for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
            ClassThemeColor color = arrayListClassThemeColor.get(i);
            // Types 1 and 2 are always converted once this point is reached. The early return
            // already guarantees theme_colors_greyscaled is true here, so the repeated check in
            // each branch never skips anything. Types not listed here, such as 3, keep their
            // color.
            if (color.type == 1 || color.type == 2) {
                if (theme_colors_greyscaled)
                    color.color = Utils.colorToGrayscale(color.color);
            } else if (color.type == 5) {
                if (theme_colors_greyscaled && attr_theme_standard_style_type < 2)
                    color.color = Utils.colorToGrayscale(color.color);
            } else if (color.type == 4) {
                if (theme_colors_greyscaled && attr_theme_standard_style_type < 2)
                    color.color = Utils.colorToGrayscale(color.color);
            } else if (color.type == 6) {
                if (theme_colors_greyscaled && attr_theme_standard_style_type < 2 && bottom_menu_style_as_dialpad && !b_buttons_background_use_gradient)
                    color.color = Utils.colorToGrayscale(color.color);
            }
        }

        // This must run after the loop so the cached int fields pick up the converted colors. It
        // also recomputes the derived disabled glass-dialog icon color from the converted icon and
        // background colors.
        setColorsValuesFromArray();
    }

}
