package ru.lanlaren.acontactnext;

import android.content.SharedPreferences;
import android.graphics.Color;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;

public class ThemeDrawables {
	// --- Тема
    public int themeInitLevel; // уровень инициализации темы

    public int  clr_theme_color_dialog_background, clr_theme_color_dialog_stroke,
            clr_theme_color_dialog_buttons_background_startcolor,
            clr_theme_color_dialog_buttons_background_endcolor, clr_theme_color_dialog_buttons_frame_lines,
            clr_theme_color_dialog_buttons_pressed,
            clr_theme_color_dialog_buttons_selected, clr_theme_color_dialog_list_pressed;

    public int clr_theme_color_headerfooter_background_startcolor, clr_theme_color_headerfooter_background;

    public int clr_theme_color_bottommenu_background_startcolor, clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_background_topline;

    public int clr_theme_color_activity_backgroud;

    // список всех доступных ClassBackgroundSettings
 	public ClassBackgroundSettings cbs_listview_section_normal;
 	public ClassBackgroundSettings cbs_listview_normal;
 	public ClassBackgroundSettings cbs_listview_pressed;
 	public ClassBackgroundSettings cbs_listview_iconsbuttons_normal;
 	public ClassBackgroundSettings cbs_listview_iconsbuttons_pressed;
 	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_normal;
 	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_pressed;
 	public ClassBackgroundSettings cbs_dialog_items_normal;
 	public ClassBackgroundSettings cbs_dialog_items_pressed;
 	public ClassBackgroundSettings cbs_numpad_buttons_normal;
 	public ClassBackgroundSettings cbs_numpad_buttons_pressed;
 	public ClassBackgroundSettings cbs_numpad_buttons_selected;
 	
 	public ClassBackgroundSettings cbs_numpad_addbuttons_normal;
 	public ClassBackgroundSettings cbs_numpad_addbuttons_pressed;
 	public ClassBackgroundSettings cbs_numpad_dialednumber_normal; // текст набранного номера
 	public ClassBackgroundSettings cbs_numpad_dialednumber_pressed;
 	public ClassBackgroundSettings cbs_numpad_dialednumber_selected;
 	
 	public ClassBackgroundSettings cbs_dialog_normal; // сами диалоги
 	public ClassBackgroundSettings cbs_dialog_buttons_normal; // кнопки диалогов
 	public ClassBackgroundSettings cbs_dialog_buttons_pressed;
 	public ClassBackgroundSettings cbs_dialog_buttons_selected;
 	
 	public ClassBackgroundSettings cbs_headerfooter_buttons_normal;
 	public ClassBackgroundSettings cbs_headerfooter_buttons_pressed;
 	public ClassBackgroundSettings cbs_headerfooter_buttons_selected;
 	
 	public ClassBackgroundSettings cbs_bottommenu_buttons_normal;
 	public ClassBackgroundSettings cbs_bottommenu_buttons_pressed;
 	public ClassBackgroundSettings cbs_bottommenu_buttons_selected;
 	
 	public ClassBackgroundSettings cbs_application_main_screen;
 	public ClassBackgroundSettings cbs_application_main_contacts;
 	public ClassBackgroundSettings cbs_application_main_history;
 	public ClassBackgroundSettings cbs_application_main_favorites;
 	public ClassBackgroundSettings cbs_application_other_screens;
 	
 	public ClassBackgroundSettings cbs_bottommenu_main_screen;
 	public ClassBackgroundSettings cbs_bottommenu_main_contacts; 
 	public ClassBackgroundSettings cbs_bottommenu_main_history; 
 	public ClassBackgroundSettings cbs_bottommenu_main_favorites; 
 	public ClassBackgroundSettings cbs_bottommenu_other_screens; 
 	
 	public ClassBackgroundSettings cbs_listview_main_screen;
 	public ClassBackgroundSettings cbs_listview_main_contacts; 
 	public ClassBackgroundSettings cbs_listview_main_history; 
 	public ClassBackgroundSettings cbs_listview_main_favorites; 
 	public ClassBackgroundSettings cbs_listview_other_screens;
 	
 	public ClassBackgroundSettings cbs_headerfooter_main_screen;
 	public ClassBackgroundSettings cbs_headerfooter_main_contacts; 
 	public ClassBackgroundSettings cbs_headerfooter_main_history; 
 	public ClassBackgroundSettings cbs_headerfooter_main_favorites; 
 	public ClassBackgroundSettings cbs_headerfooter_other_screens;
 	
 	public ClassBackgroundSettings cbs_headerfooter_headingslike_normal;
 	public ClassBackgroundSettings cbs_headerfooter_headingslike_pressed;
 	public ClassBackgroundSettings cbs_headerfooter_frame_main;
 	public ClassBackgroundSettings cbs_headerfooter_frame_other;
 	public ClassBackgroundSettings cbs_numpad_main_screen;
 	public ClassBackgroundSettings cbs_numpad_main_contacts; 
 	public ClassBackgroundSettings cbs_numpad_main_history; 
 	public ClassBackgroundSettings cbs_numpad_main_favorites; 
 	public ClassBackgroundSettings cbs_numpad_kbdslider_expanded;
 	public ClassBackgroundSettings cbs_numpad_kbdslider_collapsed;

    /**
     * Rebuilds every background setting from the current theme colours and then lets saved
     * preferences override them. All clr_theme_color_* fields, width_stroke_border and
     * dialogs_corners_radius must already hold this theme's values before the call, because each
     * constructor takes them as its defaults. Clearing the map first means a setting dropped from
     * this method also disappears from the map, while its field keeps the object built by an
     * earlier call.
     */
    private void loadMapClassBackgroundSettings(SharedPreferences pref){
        // заново заполняем список всех настроек
        mapClassBackgroundSettings.clear();

        // The string passed to the constructor and the map key are written out separately in every
        // block. They are kept identical so that the entry found by name in the map is the same
        // object as the field. Reusing a key in put replaces the earlier entry, but the earlier
        // field still points at its own object.
        cbs_listview_section_normal = new ClassBackgroundSettings("cbs_listview_section_normal", clr_theme_color_listview_section_background_startcolor, clr_theme_color_listview_section_background_endcolor);
        // LoadPreferences runs after construction with the current themeInitLevel, so stored
        // values apply on top of the theme defaults. Calling it before the object exists, or
        // skipping it, leaves only the defaults.
        cbs_listview_section_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_section_normal", cbs_listview_section_normal); // добавляем в единый список

        cbs_listview_normal = new ClassBackgroundSettings("cbs_listview_normal", clr_theme_color_listview_backgroud_color);
        cbs_listview_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_normal", cbs_listview_normal); // добавляем в единый список

        cbs_listview_pressed = new ClassBackgroundSettings("cbs_listview_pressed", clr_theme_color_listview_item_pressed);
        cbs_listview_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_pressed", cbs_listview_pressed); // добавляем в единый список

        // Transparent by default, so icon buttons in list rows show the row background until a
        // preference changes it.
        cbs_listview_iconsbuttons_normal = new ClassBackgroundSettings("cbs_listview_iconsbuttons_normal", Color.TRANSPARENT);
        cbs_listview_iconsbuttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_iconsbuttons_normal", cbs_listview_iconsbuttons_normal); // добавляем в единый список

        // Shares the list item pressed colour with cbs_listview_pressed. A pressed icon button
        // then matches a pressed row unless a separate preference is stored.
        cbs_listview_iconsbuttons_pressed = new ClassBackgroundSettings("cbs_listview_iconsbuttons_pressed", clr_theme_color_listview_item_pressed);
        cbs_listview_iconsbuttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_iconsbuttons_pressed", cbs_listview_iconsbuttons_pressed); // добавляем в единый список

        cbs_headerfooter_iconsbuttons_normal = new ClassBackgroundSettings("cbs_headerfooter_iconsbuttons_normal", Color.TRANSPARENT);
        cbs_headerfooter_iconsbuttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_iconsbuttons_normal", cbs_headerfooter_iconsbuttons_normal); // добавляем в единый список

        // Uses the header/footer pressed colour, the same default as
        // cbs_headerfooter_headingslike_pressed further down.
        cbs_headerfooter_iconsbuttons_pressed = new ClassBackgroundSettings("cbs_headerfooter_iconsbuttons_pressed", clr_theme_color_headerfooter_pressed);
        cbs_headerfooter_iconsbuttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_iconsbuttons_pressed", cbs_headerfooter_iconsbuttons_pressed); // добавляем в единый список

        // The normal dialog item starts from the dialog background colour, the same colour
        // cbs_dialog_normal uses as its fill.
        cbs_dialog_items_normal = new ClassBackgroundSettings("cbs_dialog_items_normal", clr_theme_color_dialog_background);
        cbs_dialog_items_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_dialog_items_normal", cbs_dialog_items_normal); // добавляем в единый список

        cbs_dialog_items_pressed = new ClassBackgroundSettings("cbs_dialog_items_pressed", clr_theme_color_dialog_list_pressed);
        cbs_dialog_items_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_dialog_items_pressed", cbs_dialog_items_pressed); // добавляем в единый список

        // Three colours for the normal numpad button: gradient start, gradient end and the frame
        // line colour.
        cbs_numpad_buttons_normal = new ClassBackgroundSettings("cbs_numpad_buttons_normal",
                clr_theme_color_numpad_buttons_background_startcolor, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_buttons_frame_lines);
        cbs_numpad_buttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_buttons_normal", cbs_numpad_buttons_normal); // добавляем в единый список

        // The pressed colour is passed as both gradient start and end, so the default pressed
        // button has a flat fill. The normal gradient's end colour takes the third position, which
        // holds the frame line colour in the normal state.
        cbs_numpad_buttons_pressed = new ClassBackgroundSettings("cbs_numpad_buttons_pressed",
                clr_theme_color_numpad_buttons_pressed, clr_theme_color_numpad_buttons_pressed, clr_theme_color_numpad_buttons_background_endcolor);
        cbs_numpad_buttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_buttons_pressed", cbs_numpad_buttons_pressed); // добавляем в единый список

        // A single colour, unlike the normal and pressed states that take three.
        cbs_numpad_buttons_selected = new ClassBackgroundSettings("cbs_numpad_buttons_selected", clr_theme_color_numpad_buttons_selected);
        cbs_numpad_buttons_selected.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_buttons_selected", cbs_numpad_buttons_selected); // добавляем в единый список

        // Built from the cbs_numpad_buttons_normal object rather than from colours. This block
        // must stay after that field is created and loaded in this call. Moved earlier, it would
        // receive null on the first call, or on later calls the object left from the previous
        // load.
        cbs_numpad_addbuttons_normal = new ClassBackgroundSettings("cbs_numpad_addbuttons_normal", cbs_numpad_buttons_normal);
        cbs_numpad_addbuttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_addbuttons_normal", cbs_numpad_addbuttons_normal); // добавляем в единый список

        // Depends on cbs_numpad_buttons_pressed in the same way, so it must follow that block.
        cbs_numpad_addbuttons_pressed = new ClassBackgroundSettings("cbs_numpad_addbuttons_pressed", cbs_numpad_buttons_pressed);
        cbs_numpad_addbuttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_addbuttons_pressed", cbs_numpad_addbuttons_pressed); // добавляем в единый список

        // The dialed number text area starts from the normal numpad button settings. It follows
        // the same ordering rule as the add-buttons.
        cbs_numpad_dialednumber_normal = new ClassBackgroundSettings("cbs_numpad_dialednumber_normal", cbs_numpad_buttons_normal);
        cbs_numpad_dialednumber_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_dialednumber_normal", cbs_numpad_dialednumber_normal); // добавляем в единый список

        // Taken from cbs_numpad_buttons_pressed, which must already be loaded in this call.
        cbs_numpad_dialednumber_pressed = new ClassBackgroundSettings("cbs_numpad_dialednumber_pressed", cbs_numpad_buttons_pressed);
        cbs_numpad_dialednumber_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_dialednumber_pressed", cbs_numpad_dialednumber_pressed); // добавляем в единый список

        // Taken from cbs_numpad_buttons_selected, so it must stay after that block.
        cbs_numpad_dialednumber_selected = new ClassBackgroundSettings("cbs_numpad_dialednumber_selected", cbs_numpad_buttons_selected);
        cbs_numpad_dialednumber_selected.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_dialednumber_selected", cbs_numpad_dialednumber_selected); // добавляем в единый список

        // The only setting given a stroke width, a stroke colour and a corner radius besides its
        // fill. width_stroke_border and dialogs_corners_radius are read here, so they must be set
        // before this method runs like the colours.
        cbs_dialog_normal = new ClassBackgroundSettings("cbs_dialog_normal", clr_theme_color_dialog_background, width_stroke_border, clr_theme_color_dialog_stroke, dialogs_corners_radius, 0);
        cbs_dialog_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_dialog_normal", cbs_dialog_normal); // добавляем в единый список

        // Same three-colour layout as the numpad buttons: gradient start, gradient end, frame
        // lines.
        cbs_dialog_buttons_normal = new ClassBackgroundSettings("cbs_dialog_buttons_normal",
                clr_theme_color_dialog_buttons_background_startcolor, clr_theme_color_dialog_buttons_background_endcolor, clr_theme_color_dialog_buttons_frame_lines);
        cbs_dialog_buttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_dialog_buttons_normal", cbs_dialog_buttons_normal); // добавляем в единый список

        // As with the numpad, the pressed colour fills both gradient ends, and the normal end
        // colour takes the third position.
        cbs_dialog_buttons_pressed = new ClassBackgroundSettings("cbs_dialog_buttons_pressed",
                clr_theme_color_dialog_buttons_pressed, clr_theme_color_dialog_buttons_pressed, clr_theme_color_dialog_buttons_background_endcolor);
        cbs_dialog_buttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_dialog_buttons_pressed", cbs_dialog_buttons_pressed); // добавляем в единый список

        // A single colour, like the other selected states.
        cbs_dialog_buttons_selected = new ClassBackgroundSettings("cbs_dialog_buttons_selected", clr_theme_color_dialog_buttons_selected);
        cbs_dialog_buttons_selected.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_dialog_buttons_selected", cbs_dialog_buttons_selected); // добавляем в единый список

        // Four colours: the start colour, then the plain background twice, then the top line
        // colour. Both middle values share one field, so changing that field changes both parts of
        // the default.
        cbs_headerfooter_buttons_normal = new ClassBackgroundSettings("cbs_headerfooter_buttons_normal",
                clr_theme_color_headerfooter_background_startcolor, clr_theme_color_headerfooter_background, clr_theme_color_headerfooter_background, clr_theme_color_headerfooter_background_topline);
        cbs_headerfooter_buttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_normal", cbs_headerfooter_buttons_normal); // добавляем в единый список

        // Compared with the normal state, the first two colours are swapped and the top line
        // colour moves to the third position. This gives the pressed look without any extra colour
        // field.
        cbs_headerfooter_buttons_pressed = new ClassBackgroundSettings("cbs_headerfooter_buttons_pressed",
                clr_theme_color_headerfooter_background, clr_theme_color_headerfooter_background_startcolor, clr_theme_color_headerfooter_background_topline, clr_theme_color_headerfooter_background);
        cbs_headerfooter_buttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_pressed", cbs_headerfooter_buttons_pressed); // добавляем в единый список

        // The arguments are identical to the pressed state, so selected and pressed look the same
        // until preferences set them apart.
        cbs_headerfooter_buttons_selected = new ClassBackgroundSettings("cbs_headerfooter_buttons_selected",
                clr_theme_color_headerfooter_background, clr_theme_color_headerfooter_background_startcolor, clr_theme_color_headerfooter_background_topline, clr_theme_color_headerfooter_background);
        cbs_headerfooter_buttons_selected.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_selected", cbs_headerfooter_buttons_selected); // добавляем в единый список

        // Same four-colour pattern as the header/footer buttons, built from the bottom menu
        // fields.
        cbs_bottommenu_buttons_normal = new ClassBackgroundSettings("cbs_bottommenu_buttons_normal",
                clr_theme_color_bottommenu_background_startcolor, clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_background_topline);
        cbs_bottommenu_buttons_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_normal", cbs_bottommenu_buttons_normal); // добавляем в единый список

        // The start and background colours are swapped and the top line moves to the third
        // position, as in the header/footer pressed state.
        cbs_bottommenu_buttons_pressed = new ClassBackgroundSettings("cbs_bottommenu_buttons_pressed",
                clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_background_startcolor, clr_theme_color_bottommenu_background_topline, clr_theme_color_bottommenu_background);
        cbs_bottommenu_buttons_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_pressed", cbs_bottommenu_buttons_pressed); // добавляем в единый список

        // The arguments match the pressed state exactly, as they do for the header/footer buttons.
        cbs_bottommenu_buttons_selected = new ClassBackgroundSettings("cbs_bottommenu_buttons_selected",
                clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_background_startcolor, clr_theme_color_bottommenu_background_topline, clr_theme_color_bottommenu_background);
        cbs_bottommenu_buttons_selected.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_selected", cbs_bottommenu_buttons_selected); // добавляем в единый список

        // All five application backgrounds start from clr_theme_color_activity_backgroud. Each one
        // still reads its own preferences, so one screen can be changed without affecting the
        // others.
        cbs_application_main_screen = new ClassBackgroundSettings("cbs_application_main_screen", clr_theme_color_activity_backgroud);
        cbs_application_main_screen.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_application_main_screen", cbs_application_main_screen); // добавляем в единый список

        cbs_application_main_contacts = new ClassBackgroundSettings("cbs_application_main_contacts", clr_theme_color_activity_backgroud);
        cbs_application_main_contacts.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_application_main_contacts", cbs_application_main_contacts); // добавляем в единый список

        cbs_application_main_history = new ClassBackgroundSettings("cbs_application_main_history", clr_theme_color_activity_backgroud);
        cbs_application_main_history.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_application_main_history", cbs_application_main_history); // добавляем в единый список

        cbs_application_main_favorites = new ClassBackgroundSettings("cbs_application_main_favorites", clr_theme_color_activity_backgroud);
        cbs_application_main_favorites.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_application_main_favorites", cbs_application_main_favorites); // добавляем в единый список

        cbs_application_other_screens = new ClassBackgroundSettings("cbs_application_other_screens", clr_theme_color_activity_backgroud);
        cbs_application_other_screens.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_application_other_screens", cbs_application_other_screens); // добавляем в единый список

        // The bottom menu, list view and header/footer settings for each screen default to
        // transparent. The screen background set above shows through until a preference overrides
        // it.
        cbs_bottommenu_main_screen = new ClassBackgroundSettings("cbs_bottommenu_main_screen", Color.TRANSPARENT);
        cbs_bottommenu_main_screen.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_main_screen", cbs_bottommenu_main_screen); // добавляем в единый список

        cbs_bottommenu_main_contacts = new ClassBackgroundSettings("cbs_bottommenu_main_contacts", Color.TRANSPARENT);
        cbs_bottommenu_main_contacts.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_main_contacts", cbs_bottommenu_main_contacts); // добавляем в единый список

        cbs_bottommenu_main_history = new ClassBackgroundSettings("cbs_bottommenu_main_history", Color.TRANSPARENT);
        cbs_bottommenu_main_history.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_main_history", cbs_bottommenu_main_history); // добавляем в единый список

        cbs_bottommenu_main_favorites = new ClassBackgroundSettings("cbs_bottommenu_main_favorites", Color.TRANSPARENT);
        cbs_bottommenu_main_favorites.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_main_favorites", cbs_bottommenu_main_favorites); // добавляем в единый список

        cbs_bottommenu_other_screens = new ClassBackgroundSettings("cbs_bottommenu_other_screens", Color.TRANSPARENT);
        cbs_bottommenu_other_screens.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_bottommenu_other_screens", cbs_bottommenu_other_screens); // добавляем в единый список

        // Transparent by default for every screen, like the bottom menu group above.
        cbs_listview_main_screen = new ClassBackgroundSettings("cbs_listview_main_screen", Color.TRANSPARENT);
        cbs_listview_main_screen.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_main_screen", cbs_listview_main_screen); // добавляем в единый список

        cbs_listview_main_contacts = new ClassBackgroundSettings("cbs_listview_main_contacts", Color.TRANSPARENT);
        cbs_listview_main_contacts.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_main_contacts", cbs_listview_main_contacts); // добавляем в единый список

        cbs_listview_main_history = new ClassBackgroundSettings("cbs_listview_main_history", Color.TRANSPARENT);
        cbs_listview_main_history.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_main_history", cbs_listview_main_history); // добавляем в единый список

        cbs_listview_main_favorites = new ClassBackgroundSettings("cbs_listview_main_favorites", Color.TRANSPARENT);
        cbs_listview_main_favorites.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_main_favorites", cbs_listview_main_favorites); // добавляем в единый список

        cbs_listview_other_screens = new ClassBackgroundSettings("cbs_listview_other_screens", Color.TRANSPARENT);
        cbs_listview_other_screens.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_listview_other_screens", cbs_listview_other_screens); // добавляем в единый список

        // The header/footer backgrounds for each screen are transparent by default as well.
        cbs_headerfooter_main_screen = new ClassBackgroundSettings("cbs_headerfooter_main_screen", Color.TRANSPARENT);
        cbs_headerfooter_main_screen.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_main_screen", cbs_headerfooter_main_screen); // добавляем в единый список

        cbs_headerfooter_main_contacts = new ClassBackgroundSettings("cbs_headerfooter_main_contacts", Color.TRANSPARENT);
        cbs_headerfooter_main_contacts.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_main_contacts", cbs_headerfooter_main_contacts); // добавляем в единый список

        cbs_headerfooter_main_history = new ClassBackgroundSettings("cbs_headerfooter_main_history", Color.TRANSPARENT);
        cbs_headerfooter_main_history.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_main_history", cbs_headerfooter_main_history); // добавляем в единый список

        cbs_headerfooter_main_favorites = new ClassBackgroundSettings("cbs_headerfooter_main_favorites", Color.TRANSPARENT);
        cbs_headerfooter_main_favorites.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_main_favorites", cbs_headerfooter_main_favorites); // добавляем в единый список

        cbs_headerfooter_other_screens = new ClassBackgroundSettings("cbs_headerfooter_other_screens", Color.TRANSPARENT);
        cbs_headerfooter_other_screens.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_other_screens", cbs_headerfooter_other_screens); // добавляем в единый список

        // Heading-style elements start transparent when normal. When pressed they use the
        // header/footer pressed colour, matching cbs_headerfooter_iconsbuttons_pressed.
        cbs_headerfooter_headingslike_normal = new ClassBackgroundSettings("cbs_headerfooter_headingslike_normal", Color.TRANSPARENT);
        cbs_headerfooter_headingslike_normal.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_headingslike_normal", cbs_headerfooter_headingslike_normal); // добавляем в единый список

        cbs_headerfooter_headingslike_pressed = new ClassBackgroundSettings("cbs_headerfooter_headingslike_pressed", clr_theme_color_headerfooter_pressed);
        cbs_headerfooter_headingslike_pressed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_headingslike_pressed", cbs_headerfooter_headingslike_pressed); // добавляем в единый список

        // Both header/footer frames start transparent, with the main screen and the other screens
        // kept separate.
        cbs_headerfooter_frame_main = new ClassBackgroundSettings("cbs_headerfooter_frame_main", Color.TRANSPARENT);
        cbs_headerfooter_frame_main.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_frame_main", cbs_headerfooter_frame_main); // добавляем в единый список

        cbs_headerfooter_frame_other = new ClassBackgroundSettings("cbs_headerfooter_frame_other", Color.TRANSPARENT);
        cbs_headerfooter_frame_other.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_headerfooter_frame_other", cbs_headerfooter_frame_other); // добавляем в единый список

        // The numpad has settings for four main screens and none for other screens, unlike the
        // groups above.
        cbs_numpad_main_screen = new ClassBackgroundSettings("cbs_numpad_main_screen", Color.TRANSPARENT);
        cbs_numpad_main_screen.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_main_screen", cbs_numpad_main_screen); // добавляем в единый список

        cbs_numpad_main_contacts = new ClassBackgroundSettings("cbs_numpad_main_contacts", Color.TRANSPARENT);
        cbs_numpad_main_contacts.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_main_contacts", cbs_numpad_main_contacts); // добавляем в единый список

        cbs_numpad_main_history = new ClassBackgroundSettings("cbs_numpad_main_history", Color.TRANSPARENT);
        cbs_numpad_main_history.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_main_history", cbs_numpad_main_history); // добавляем в единый список

        cbs_numpad_main_favorites = new ClassBackgroundSettings("cbs_numpad_main_favorites", Color.TRANSPARENT);
        cbs_numpad_main_favorites.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_main_favorites", cbs_numpad_main_favorites); // добавляем в единый список

        // The expanded and collapsed keyboard slider states are stored separately, and both
        // default to transparent.
        cbs_numpad_kbdslider_expanded = new ClassBackgroundSettings("cbs_numpad_kbdslider_expanded", Color.TRANSPARENT);
        cbs_numpad_kbdslider_expanded .LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_kbdslider_expanded", cbs_numpad_kbdslider_expanded); // добавляем в единый список

        cbs_numpad_kbdslider_collapsed = new ClassBackgroundSettings("cbs_numpad_kbdslider_collapsed", Color.TRANSPARENT);
        cbs_numpad_kbdslider_collapsed.LoadPreferences(pref, themeInitLevel); // загружаем настройки
        mapClassBackgroundSettings.put("cbs_numpad_kbdslider_collapsed", cbs_numpad_kbdslider_collapsed); // добавляем в единый список
    }



}
