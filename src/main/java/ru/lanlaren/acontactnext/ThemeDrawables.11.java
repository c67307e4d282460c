package ru.lanlaren.acontactnext;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

public class ThemeDrawables {

    /*
    *     ThemeColor beginning
    */
    public int clr_theme_color_numpad_buttons_frame_lines;

    public boolean override_base_colors_of_theme;
    public boolean show_grid_on_dialpad;

    private StateListDrawable headerfooter_headingslike_background_drawable;
    private StateListDrawable headerfooter_iconsbuttons_background_drawable;
    private StateListDrawable listview_iconsbuttons_background_drawable;
    private StateListDrawable listview_background_drawable;
    private StateListDrawable listview_background_static_drawable;
    private StateListDrawable radiobutton_drawable_dialogs;
    private StateListDrawable checkbox_drawable_preferences;

    public int clr_theme_color_headerfooter_background;
    public int clr_theme_color_headerfooter_background_startcolor;
    public int clr_theme_color_headerfooter_background_topline;
    public int clr_theme_color_headerfooter_background_leftline;
    public int clr_theme_color_headerfooter_background_rightline;
    public int clr_theme_color_headerfooter_pressed;
    public int clr_theme_color_headerfooter_header;
    public int clr_theme_color_headerfooter_subheader;
    public int clr_theme_color_headerfooter_icons;
    public int clr_theme_color_headerfooter_text;

    public int clr_theme_color_bottommenu_background;
	public int clr_theme_color_bottommenu_background_startcolor;
	public int clr_theme_color_bottommenu_background_topline;
	public int clr_theme_color_bottommenu_background_leftline;
	public int clr_theme_color_bottommenu_background_rightline;
	public int clr_theme_color_bottommenu_icons;
	public int clr_theme_color_bottommenu_text;

    public int clr_theme_color_listview_section_title;
    public int clr_theme_color_listview_section_background_startcolor;
    public int clr_theme_color_listview_section_background_endcolor;

    public int clr_theme_color_headerfooter_background_numpad;
    public int clr_theme_color_headerfooter_background_startcolor_numpad;
    public int clr_theme_color_headerfooter_background_topline_numpad;
    public int clr_theme_color_headerfooter_background_leftline_numpad;
    public int clr_theme_color_headerfooter_background_rightline_numpad;
    public int clr_theme_color_headerfooter_pressed_numpad;
    public int clr_theme_color_headerfooter_header_numpad;
    public int clr_theme_color_headerfooter_subheader_numpad;
    public int clr_theme_color_headerfooter_icons_numpad;
    public int clr_theme_color_headerfooter_text_numpad;

    public int clr_theme_color_headerfooter_background_headerfooter;
    public int clr_theme_color_headerfooter_background_startcolor_headerfooter;
    public int clr_theme_color_headerfooter_background_topline_headerfooter;
    public int clr_theme_color_headerfooter_background_leftline_headerfooter;
    public int clr_theme_color_headerfooter_background_rightline_headerfooter;
    public int clr_theme_color_headerfooter_pressed_headerfooter;
    public int clr_theme_color_headerfooter_header_headerfooter;
    public int clr_theme_color_headerfooter_subheader_headerfooter;
    public int clr_theme_color_headerfooter_icons_headerfooter;
    public int clr_theme_color_headerfooter_text_headerfooter;

    public int clr_theme_color_bottommenu_background_numpad;
    public int clr_theme_color_bottommenu_background_startcolor_numpad;
    public int clr_theme_color_bottommenu_background_topline_numpad;
    public int clr_theme_color_bottommenu_background_leftline_numpad;
    public int clr_theme_color_bottommenu_background_rightline_numpad;
    public int clr_theme_color_bottommenu_icons_numpad;
    public int clr_theme_color_bottommenu_text_numpad;

    public int clr_theme_color_bottommenu_background_headerfooter;
    public int clr_theme_color_bottommenu_background_startcolor_headerfooter;
    public int clr_theme_color_bottommenu_background_topline_headerfooter;
    public int clr_theme_color_bottommenu_background_leftline_headerfooter;
    public int clr_theme_color_bottommenu_background_rightline_headerfooter;
    public int clr_theme_color_bottommenu_icons_headerfooter;
    public int clr_theme_color_bottommenu_text_headerfooter;

    public int clr_theme_color_listview_section_title_divider;
    public int clr_theme_color_listview_section_background_startcolor_divider;
    public int clr_theme_color_listview_section_background_endcolor_divider;

    public int clr_theme_color_listview_section_title_default;
    public int clr_theme_color_listview_section_background_startcolor_default;
    public int clr_theme_color_listview_section_background_endcolor_default;

    public boolean listview_section_new_view;

    public Map<String,ClassThemeColor> mapClassThemeColor;

    public int attr_theme_color_light_buttons_background;
	public int attr_theme_color_dark_buttons_background;
	public int attr_theme_color_light_buttons_pressed;
	public int attr_theme_color_dark_buttons_background_rightline;
	public int attr_theme_standard_style_type;

    public boolean theme_colors_greyscaled;

    public boolean top_menu_style_as_dialpad;
    public boolean bottom_menu_style_as_dialpad;



    /*
    *     ThemeColor end
    */



    public void update_clr_topbottom_menus_style_as_dialpad(){
        if (isTopMenuStyleAsDialpadCanEnabled()){
            if (top_menu_style_as_dialpad){
                clr_theme_color_headerfooter_background = clr_theme_color_headerfooter_background_numpad;
                clr_theme_color_headerfooter_background_startcolor = clr_theme_color_headerfooter_background_startcolor_numpad;
                clr_theme_color_headerfooter_background_topline = clr_theme_color_headerfooter_background_topline_numpad;
                clr_theme_color_headerfooter_background_leftline = clr_theme_color_headerfooter_background_leftline_numpad;
                clr_theme_color_headerfooter_background_rightline = clr_theme_color_headerfooter_background_rightline_numpad;
                clr_theme_color_headerfooter_pressed = clr_theme_color_headerfooter_pressed_numpad;
                clr_theme_color_headerfooter_header = clr_theme_color_headerfooter_header_numpad;
                clr_theme_color_headerfooter_subheader = clr_theme_color_headerfooter_subheader_numpad;
                clr_theme_color_headerfooter_icons = clr_theme_color_headerfooter_icons_numpad;
                clr_theme_color_headerfooter_text = clr_theme_color_headerfooter_text_numpad;
            }else{
                clr_theme_color_headerfooter_background = clr_theme_color_headerfooter_background_headerfooter;
                clr_theme_color_headerfooter_background_startcolor = clr_theme_color_headerfooter_background_startcolor_headerfooter;
                clr_theme_color_headerfooter_background_topline = clr_theme_color_headerfooter_background_topline_headerfooter;
                clr_theme_color_headerfooter_background_leftline = clr_theme_color_headerfooter_background_leftline_headerfooter;
                clr_theme_color_headerfooter_background_rightline = clr_theme_color_headerfooter_background_rightline_headerfooter;
                clr_theme_color_headerfooter_pressed = clr_theme_color_headerfooter_pressed_headerfooter;
                clr_theme_color_headerfooter_header = clr_theme_color_headerfooter_header_headerfooter;
                clr_theme_color_headerfooter_subheader = clr_theme_color_headerfooter_subheader_headerfooter;
                clr_theme_color_headerfooter_icons = clr_theme_color_headerfooter_icons_headerfooter;
                clr_theme_color_headerfooter_text = clr_theme_color_headerfooter_text_headerfooter;
            }

            // Every key looked up below must be present in mapClassThemeColor, since the result is
            // used without a null check; a missing key throws NullPointerException. Both color and
            // themecolor are set so the entry matches the live field.
            ClassThemeColor themeColor;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_background");
            themeColor.color = clr_theme_color_headerfooter_background;
            themeColor.themecolor = clr_theme_color_headerfooter_background;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_background_startcolor");
            themeColor.color = clr_theme_color_headerfooter_background_startcolor;
            themeColor.themecolor = clr_theme_color_headerfooter_background_startcolor;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_background_topline");
            themeColor.color = clr_theme_color_headerfooter_background_topline;
            themeColor.themecolor = clr_theme_color_headerfooter_background_topline;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_background_leftline");
            themeColor.color = clr_theme_color_headerfooter_background_leftline;
            themeColor.themecolor = clr_theme_color_headerfooter_background_leftline;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_background_rightline");
            themeColor.color = clr_theme_color_headerfooter_background_rightline;
            themeColor.themecolor = clr_theme_color_headerfooter_background_rightline;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_pressed");
            themeColor.color = clr_theme_color_headerfooter_pressed;
            themeColor.themecolor = clr_theme_color_headerfooter_pressed;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_header");
            themeColor.color = clr_theme_color_headerfooter_header;
            themeColor.themecolor = clr_theme_color_headerfooter_header;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_subheader");
            themeColor.color = clr_theme_color_headerfooter_subheader;
            themeColor.themecolor = clr_theme_color_headerfooter_subheader;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_icons");
            themeColor.color = clr_theme_color_headerfooter_icons;
            themeColor.themecolor = clr_theme_color_headerfooter_icons;
            themeColor = mapClassThemeColor.get("clr_theme_color_headerfooter_text");
            themeColor.color = clr_theme_color_headerfooter_text;
            themeColor.themecolor = clr_theme_color_headerfooter_text;
        }

        if (isBottomMenuStyleAsDialpadCanEnabled()){
            if (bottom_menu_style_as_dialpad){
                clr_theme_color_bottommenu_background = clr_theme_color_bottommenu_background_numpad;
                clr_theme_color_bottommenu_background_startcolor = clr_theme_color_bottommenu_background_startcolor_numpad;
                clr_theme_color_bottommenu_background_topline = clr_theme_color_bottommenu_background_topline_numpad;
                clr_theme_color_bottommenu_background_leftline = clr_theme_color_bottommenu_background_leftline_numpad;
                clr_theme_color_bottommenu_background_rightline = clr_theme_color_bottommenu_background_rightline_numpad;
                clr_theme_color_bottommenu_icons = clr_theme_color_bottommenu_icons_numpad;
                clr_theme_color_bottommenu_text = clr_theme_color_bottommenu_text_numpad;
            }else{
                clr_theme_color_bottommenu_background = clr_theme_color_bottommenu_background_headerfooter;
                clr_theme_color_bottommenu_background_startcolor = clr_theme_color_bottommenu_background_startcolor_headerfooter;
                clr_theme_color_bottommenu_background_topline = clr_theme_color_bottommenu_background_topline_headerfooter;
                clr_theme_color_bottommenu_background_leftline = clr_theme_color_bottommenu_background_leftline_headerfooter;
                clr_theme_color_bottommenu_background_rightline = clr_theme_color_bottommenu_background_rightline_headerfooter;
                clr_theme_color_bottommenu_icons = clr_theme_color_bottommenu_icons_headerfooter;
                clr_theme_color_bottommenu_text = clr_theme_color_bottommenu_text_headerfooter;
            }

            // Same rule as the top menu: all seven keys must exist in the map, and color and
            // themecolor both take the newly chosen value.
            ClassThemeColor themeColor;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_background");
            themeColor.color = clr_theme_color_bottommenu_background;
            themeColor.themecolor = clr_theme_color_bottommenu_background;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_startcolor");
            themeColor.color = clr_theme_color_bottommenu_background_startcolor;
            themeColor.themecolor = clr_theme_color_bottommenu_background_startcolor;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_topline");
            themeColor.color = clr_theme_color_bottommenu_background_topline;
            themeColor.themecolor = clr_theme_color_bottommenu_background_topline;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_leftline");
            themeColor.color = clr_theme_color_bottommenu_background_leftline;
            themeColor.themecolor = clr_theme_color_bottommenu_background_leftline;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_rightline");
            themeColor.color = clr_theme_color_bottommenu_background_rightline;
            themeColor.themecolor = clr_theme_color_bottommenu_background_rightline;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_icons");
            themeColor.color = clr_theme_color_bottommenu_icons;
            themeColor.themecolor = clr_theme_color_bottommenu_icons;
            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_text");
            themeColor.color = clr_theme_color_bottommenu_text;
            themeColor.themecolor = clr_theme_color_bottommenu_text;
        }
    }

    /**
     * Does nothing when override_base_colors_of_theme is set, so colors the user has overridden
     * are kept. Otherwise the grid setting picks the frame line and right line colors from the
     * theme attributes.
     */
    public void update_clr_theme_color_frame_rightline_colors(){
        if (!override_base_colors_of_theme){
            // Grid on uses the pressed button color for the lines; grid off uses the button
            // background color.
            clr_theme_color_numpad_buttons_frame_lines = (show_grid_on_dialpad == true) ? attr_theme_color_light_buttons_pressed : attr_theme_color_light_buttons_background;
            ClassThemeColor themeColor;
            themeColor = mapClassThemeColor.get("clr_theme_color_numpad_buttons_frame_lines");
            // The type stored with the entry follows the grid setting as well: 4 with the grid, 3
            // without.
            themeColor.type = (show_grid_on_dialpad == true) ? 4 : 3;
            themeColor.color = clr_theme_color_numpad_buttons_frame_lines;
            themeColor.themecolor = clr_theme_color_numpad_buttons_frame_lines;

            // Both right line variants are recomputed here, so a later call to
            // update_clr_topbottom_menus_style_as_dialpad picks up values that match the current
            // grid setting.
            clr_theme_color_bottommenu_background_rightline_numpad = (show_grid_on_dialpad == true) ? attr_theme_color_light_buttons_pressed : attr_theme_color_light_buttons_background;
            clr_theme_color_bottommenu_background_rightline_headerfooter = (show_grid_on_dialpad == true) ? attr_theme_color_dark_buttons_background_rightline : attr_theme_color_dark_buttons_background;
            // Chosen directly from bottom_menu_style_as_dialpad, without the
            // isBottomMenuStyleAsDialpadCanEnabled check the menu update applies.
            clr_theme_color_bottommenu_background_rightline = (bottom_menu_style_as_dialpad == true) ? clr_theme_color_bottommenu_background_rightline_numpad : clr_theme_color_bottommenu_background_rightline_headerfooter;

            themeColor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_rightline");
            // Type 6 with the grid, 3 without; the other map entries updated in this class keep
            // their existing type.
            themeColor.type = (show_grid_on_dialpad == true) ? 6 : 3;
            themeColor.color = clr_theme_color_bottommenu_background_rightline;
            themeColor.themecolor = clr_theme_color_bottommenu_background_rightline;
        }
    }

    /**
     * Skipped entirely when override_base_colors_of_theme is set. Otherwise picks the divider or
     * default set of section colors and writes them back into the map.
     */
    public void update_clr_theme_color_listview_section_colors(){
        if (!override_base_colors_of_theme){
            if (listview_section_new_view == true){
                // Only the title color is converted to grayscale, and only when
                // attr_theme_standard_style_type is below 2; the two background colors are copied
                // unchanged.
                if (theme_colors_greyscaled && attr_theme_standard_style_type < 2) {
                    clr_theme_color_listview_section_title = Utils.colorToGrayscale(clr_theme_color_listview_section_title_divider);
                }else{
                    clr_theme_color_listview_section_title = clr_theme_color_listview_section_title_divider;
                }
                clr_theme_color_listview_section_background_startcolor = clr_theme_color_listview_section_background_startcolor_divider;
                clr_theme_color_listview_section_background_endcolor = clr_theme_color_listview_section_background_endcolor_divider;
            }else{
                clr_theme_color_listview_section_title = clr_theme_color_listview_section_title_default;
                clr_theme_color_listview_section_background_startcolor = clr_theme_color_listview_section_background_startcolor_default;
                clr_theme_color_listview_section_background_endcolor = clr_theme_color_listview_section_background_endcolor_default;
            }
            // The three keys must exist in the map; the lookups are not null checked.
            ClassThemeColor themeColor;
            themeColor = mapClassThemeColor.get("clr_theme_color_listview_section_title");
            themeColor.color = clr_theme_color_listview_section_title;
            themeColor.themecolor = clr_theme_color_listview_section_title;
            themeColor = mapClassThemeColor.get("clr_theme_color_listview_section_background_startcolor");
            themeColor.color = clr_theme_color_listview_section_background_startcolor;
            themeColor.themecolor = clr_theme_color_listview_section_background_startcolor;
            themeColor = mapClassThemeColor.get("clr_theme_color_listview_section_background_endcolor");
            themeColor.color = clr_theme_color_listview_section_background_endcolor;
            themeColor.themecolor = clr_theme_color_listview_section_background_endcolor;
        }


    }

    public void setBackground_headerfooter_iconsbuttons(final Drawable drawable_normal, final Drawable drawable_pressed){
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed }, drawable_pressed);
        // WILD_CARD matches every state, and a StateListDrawable uses the first entry that
        // matches, so the pressed entry must be added before it or the pressed drawable would
        // never show.
        sld.addState(StateSet.WILD_CARD, drawable_normal);
        headerfooter_iconsbuttons_background_drawable = sld;
    }

    public StateListDrawable getBackground_headerfooter_iconsbuttons(){
        // Each call returns a new drawable built from the shared constant state, so every view
        // gets its own state tracking. Throws NullPointerException if the matching setter was
        // never called.
        return (StateListDrawable) headerfooter_iconsbuttons_background_drawable.getConstantState().newDrawable();
    }

    public void setBackground_headerfooter_headingslike(final Drawable drawable_normal, final Drawable drawable_pressed){
        StateListDrawable sld = new StateListDrawable();
        // The pressed state is added before the WILD_CARD entry because the first matching entry
        // wins; reversing the two calls would leave only the normal drawable visible.
        sld.addState(new int[] { android.R.attr.state_pressed }, drawable_pressed);
        sld.addState(StateSet.WILD_CARD, drawable_normal);
        headerfooter_headingslike_background_drawable = sld;
    }

    public StateListDrawable getBackground_headerfooter_headingslike(){
        // A new instance per call keeps pressed state from spreading across views that share this
        // background; the setter must run first or this throws.
        return (StateListDrawable) headerfooter_headingslike_background_drawable.getConstantState().newDrawable();
    }

    public void setBackground_listview_iconsbuttons(final Drawable drawable_normal, final Drawable drawable_pressed){
        StateListDrawable sld = new StateListDrawable();
        // Same ordering rule as the other setters: the pressed entry first, then the WILD_CARD
        // fallback, or pressing would have no visible effect.
        sld.addState(new int[] { android.R.attr.state_pressed }, drawable_pressed);
        sld.addState(StateSet.WILD_CARD, drawable_normal);
        listview_iconsbuttons_background_drawable = sld;
    }
    public StateListDrawable getBackground_listview_iconsbuttons(){
        // Returns a fresh instance per call; the field is null until
        // setBackground_listview_iconsbuttons has run.
        return (StateListDrawable) listview_iconsbuttons_background_drawable.getConstantState().newDrawable();
    }

    public void setBackground_listview_main(final Drawable drawable_normal, final Drawable drawable_pressed){
        StateListDrawable sld = new StateListDrawable();
        // The pressed entry must come before the WILD_CARD fallback, since the first matching
        // state wins.
        sld.addState(new int[] { android.R.attr.state_pressed }, drawable_pressed);
        sld.addState(StateSet.WILD_CARD, drawable_normal);
        listview_background_drawable = sld;

        // This second list holds only the normal drawable under WILD_CARD, so a view using it
        // looks the same whether pressed or not. Both lists share the same drawable_normal
        // instance.
        StateListDrawable sldStatic = new StateListDrawable();
        sldStatic.addState(StateSet.WILD_CARD, drawable_normal);
        listview_background_static_drawable = sldStatic;
    }
    public StateListDrawable getBackground_listview_main(){
        // Fresh instance per call from the pressable list; requires setBackground_listview_main to
        // have been called.
        return (StateListDrawable) listview_background_drawable.getConstantState().newDrawable();
    }
    public StateListDrawable getBackground_listview_static_main(){
        // Fresh instance of the list with no pressed entry; built by the same setter as the
        // pressable one.
        return (StateListDrawable) listview_background_static_drawable.getConstantState().newDrawable();
    }

    public void setRadiobutton_drawable_dialogs(final StateListDrawable sl){
        // Stored as given; callers of the getter receive new drawables from its constant state.
        radiobutton_drawable_dialogs = sl;
    }
    public StateListDrawable getRadiobutton_drawable_dialogs(){
        // The caller always gets a new instance, never the stored drawable, so state changes in
        // one dialog do not touch the stored copy; null until setRadiobutton_drawable_dialogs is
        // called.
        return (StateListDrawable) radiobutton_drawable_dialogs.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_preferences(final StateListDrawable sl){
        checkbox_drawable_preferences = sl;
    }

}
