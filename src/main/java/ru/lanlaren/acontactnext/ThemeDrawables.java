package ru.lanlaren.acontactnext;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

/**
 * Central holder for the theme's colors, drawables, background settings, fonts and icons. Most
 * members are public and mutable, so any code holding an instance can read or replace them, and a
 * change is seen by every later reader of that instance.
 */
public class ThemeDrawables {
	private final static String TAG = "ThemeDrawables";
	
	/**
	 * Static, so one value is shared by every instance and every caller in the process. It stays
	 * null until something assigns it.
	 */
	public static String dataFilesDir;
	
	/**
	 * Not final, so the instance can be pointed at a different Context after construction.
	 * Drawables built from it belong to that Context's resources.
	 */
	private Context context;
	/**
	 * Public and defaults to false. Until it is set, code that checks it takes the pre-16 path
	 * even on newer devices.
	 */
	public boolean SDK_VER_GE_16 = false;
	/**
	 * A compile-time constant. Code guarded only by this flag is fixed at build time and cannot be
	 * switched on while the app runs.
	 */
	private static final boolean bDebugBuild = false;
	
	/**
	 * Colors are stored as plain ints, in Android's packed ARGB form. An int of 0 is fully
	 * transparent black, and that is also the value of any field here that has not been assigned.
	 */
	public int clr_theme_color_activity_backgroud;
	public int clr_theme_color_activity_icons;
	public int clr_theme_color_activity_title;
	public int clr_theme_color_activity_text;
	public int clr_theme_color_activity_comment;
	public int clr_theme_color_activity_divider;

	public int clr_theme_color_dialog_background;
	public int clr_theme_color_dialog_title;
	public int clr_theme_color_dialog_text;
	public int clr_theme_color_dialog_icons;
	public int clr_theme_color_dialog_primary;
	public int clr_theme_color_dialog_secondary;
	public int clr_theme_color_dialog_divider;
	public int clr_theme_color_dialog_list_divider;
	public int clr_theme_color_dialog_list_pressed;
	public int clr_theme_color_dialog_buttons_text;
	public int clr_theme_color_dialog_buttons_frame_lines;
	public int clr_theme_color_dialog_buttons_pressed;
	public int clr_theme_color_dialog_buttons_selected;
	public int clr_theme_color_dialog_buttons_background_startcolor;
	public int clr_theme_color_dialog_buttons_background_endcolor;
	public int clr_theme_color_dialog_stroke;

	/**
	 * From here the header/footer colors come in groups of three: the base name, a _numpad variant
	 * and a _headerfooter variant. When adding a color, add all three, or keep whatever naming the
	 * readers expect.
	 */
	public int clr_theme_color_headerfooter_pressed;
	public int clr_theme_color_headerfooter_pressed_numpad;
	public int clr_theme_color_headerfooter_pressed_headerfooter;
	
	public int clr_theme_color_headerfooter_header;
	public int clr_theme_color_headerfooter_header_numpad;
	public int clr_theme_color_headerfooter_header_headerfooter;
	
	public int clr_theme_color_headerfooter_subheader;
	public int clr_theme_color_headerfooter_subheader_numpad;
	public int clr_theme_color_headerfooter_subheader_headerfooter;
	
	public int clr_theme_color_headerfooter_background;
	public int clr_theme_color_headerfooter_background_numpad;
	public int clr_theme_color_headerfooter_background_headerfooter;

	/**
	 * The start colors pair with a background color of the same area. Both must be set for a
	 * two-color fill to make sense.
	 */
	public int clr_theme_color_headerfooter_background_startcolor;
	public int clr_theme_color_headerfooter_background_startcolor_numpad;
	public int clr_theme_color_headerfooter_background_startcolor_headerfooter;
	
	public int clr_theme_color_headerfooter_background_topline;
	public int clr_theme_color_headerfooter_background_topline_numpad;
	public int clr_theme_color_headerfooter_background_topline_headerfooter;
	
	public int clr_theme_color_headerfooter_background_leftline;
	public int clr_theme_color_headerfooter_background_leftline_numpad;
	public int clr_theme_color_headerfooter_background_leftline_headerfooter;
	
	public int clr_theme_color_headerfooter_background_rightline;
	public int clr_theme_color_headerfooter_background_rightline_numpad;
	public int clr_theme_color_headerfooter_background_rightline_headerfooter;
	
	public int clr_theme_color_headerfooter_icons;
	public int clr_theme_color_headerfooter_icons_numpad;
	public int clr_theme_color_headerfooter_icons_headerfooter;
	
	public int clr_theme_color_headerfooter_text;
	public int clr_theme_color_headerfooter_text_numpad;
	public int clr_theme_color_headerfooter_text_headerfooter;
	
	/**
	 * The bottom-menu colors follow the same base, _numpad and _headerfooter pattern as the
	 * header/footer group above.
	 */
	public int clr_theme_color_bottommenu_background;
	public int clr_theme_color_bottommenu_background_numpad;
	public int clr_theme_color_bottommenu_background_headerfooter;
	
	public int clr_theme_color_bottommenu_background_startcolor;
	public int clr_theme_color_bottommenu_background_startcolor_numpad;
	public int clr_theme_color_bottommenu_background_startcolor_headerfooter;

	public int clr_theme_color_bottommenu_background_topline;
	public int clr_theme_color_bottommenu_background_topline_numpad;
	public int clr_theme_color_bottommenu_background_topline_headerfooter;

	public int clr_theme_color_bottommenu_background_leftline;
	public int clr_theme_color_bottommenu_background_leftline_numpad;
	public int clr_theme_color_bottommenu_background_leftline_headerfooter;

	public int clr_theme_color_bottommenu_background_rightline;
	public int clr_theme_color_bottommenu_background_rightline_numpad;
	public int clr_theme_color_bottommenu_background_rightline_headerfooter;

	public int clr_theme_color_bottommenu_icons;
	public int clr_theme_color_bottommenu_icons_numpad;
	public int clr_theme_color_bottommenu_icons_headerfooter;

	public int clr_theme_color_bottommenu_text;
	public int clr_theme_color_bottommenu_text_numpad;
	public int clr_theme_color_bottommenu_text_headerfooter;
	
	/**
	 * The list section colors come in groups of three: a base value, a _divider variant and a
	 * _default variant. The groups cover start color, end color and title.
	 */
	public int clr_theme_color_listview_section_background_startcolor;
	public int clr_theme_color_listview_section_background_startcolor_divider;
	public int clr_theme_color_listview_section_background_startcolor_default;
	
	public int clr_theme_color_listview_section_background_endcolor;
	public int clr_theme_color_listview_section_background_endcolor_divider;
	public int clr_theme_color_listview_section_background_endcolor_default;
	
	public int clr_theme_color_listview_section_title;
	public int clr_theme_color_listview_section_title_divider;
	public int clr_theme_color_listview_section_title_default;
	
	public int clr_theme_color_listview_list_divider;
	public int clr_theme_color_listview_backgroud_color;
	public int clr_theme_color_listview_item_pressed;
	public int clr_theme_color_listview_item_line1_color;
	public int clr_theme_color_listview_item_line2_color;
	public int clr_theme_color_listview_item_line3_color;
	public int clr_theme_color_listview_item_small_color;
	public int clr_theme_color_listview_item_dualsim_color;
	
	public int clr_theme_color_listview_sidenavigator_stroke;
	public int clr_theme_color_listview_sidenavigator_text;
	public int clr_theme_color_listview_sidenavigator_highlight;
	public int clr_theme_color_listview_sidenavigator_background;
	public int clr_theme_color_listview_icons;
	public int clr_theme_color_listview_buttons_divider;
	
	public int clr_theme_color_preferences_list_color_primary;
	public int clr_theme_color_preferences_list_color_secondary;
	public int clr_theme_color_preferences_list_icons_dialogs;
	public int clr_theme_color_preferences_list_icons;
	public int clr_theme_color_preferences_list_icons_disabled;
	public int clr_theme_color_preferences_list_divider;
	public int clr_theme_color_preferences_category_divider;
	public int clr_theme_color_preferences_list_background;
	public int clr_theme_color_preferences_title_background;
	public int clr_theme_color_preferences_title_color;
	public int clr_theme_color_preferences_title_divider;
	public int clr_theme_color_preferences_title_icon;
	
	public int clr_theme_color_glassdialog_pressed;
	public int clr_theme_color_glassdialog_icons;
	public int clr_theme_color_glassdialog_icons_disabled;
	public int clr_theme_color_glassdialog_background;
	public int clr_theme_color_glassdialog_stroke;
	public int clr_theme_color_glassdialog_text;
	public int clr_theme_color_glassdialog_title;
	public int clr_theme_color_glassdialog_subtitle;
	public int clr_theme_color_glassdialog_delimiter;
	
	public int clr_theme_color_visualhints_icons;
	public int clr_theme_color_visualhints_gestureicons;
	public int clr_theme_color_visualhints_background;
	public int clr_theme_color_visualhints_stroke;
	
	public int clr_theme_color_numpad_icons;
	public int clr_theme_color_numpad_primary_text;
	public int clr_theme_color_numpad_secondary_text;
	public int clr_theme_color_numpad_digit_symbol;
	public int clr_theme_color_numpad_phone_number;
	public int clr_theme_color_numpad_buttons_selected;
	public int clr_theme_color_numpad_buttons_pressed;
	public int clr_theme_color_numpad_buttons_frame_lines;
	
	public int clr_theme_color_numpad_buttons_background_startcolor;
	public int clr_theme_color_numpad_buttons_background_endcolor;
	
	/**
	 * These are public Drawable fields and remain null until assigned. Because drawables can share
	 * state, mutating one of them may affect every view that displays the same instance.
	 */
	public Drawable bc_application_36dp_black;
	public Drawable bc_bottommenu_36dp_black;
	public Drawable bc_headerfooter_36dp_black;
	public Drawable bc_visualhints_36dp_black;
	public Drawable bc_mainmenu_36dp_black;
	public Drawable bc_lists_36dp_black;
	public Drawable bc_dialogs_36dp_black;
	public Drawable bc_numpad_36dp_black;

	public Drawable bc_glassdialogs_36dp_black;
	/**
	 * The list-section drawables are private, unlike the public Drawable fields above. Only
	 * members of this class can reach them.
	 */
	private Drawable bd_list_section;
	private Drawable bd_list_section_bottom;
	
	private Drawable bd_dialogs_background;
	
	/**
	 * StateListDrawable selects the drawable for a view's current state, such as pressed, selected
	 * or default. The order in which states are added matters, because the first match wins.
	 */
	private StateListDrawable bd_menus_background;

	public Drawable category_bg_background;
	public LayerDrawable category_bg;
	public Drawable drawable_theme_drawable_bg_num_key_display;
	public Drawable drawable_theme_drawable_bg_num_key_down_display;

	/**
	 * These are the three LayerDrawable states for dialog buttons: normal, pressed and selected.
	 * They are public so they can be composed into selectors.
	 */
	public LayerDrawable dialogs_button_normal;
	public LayerDrawable dialogs_button_pressed;
	public LayerDrawable dialogs_button_selected;
	
	private StateListDrawable glassdialog_buttons_background;
	private StateListDrawable dialogs_buttons_selector;
	private StateListDrawable dialogs_buttons_internal_selector;

	private StateListDrawable bd_preferences_buttons_background;

	private StateListDrawable bottommenu_buttons_selector;
	private StateListDrawable headerfooter_iconsbuttons_background_drawable;
	private StateListDrawable headerfooter_headingslike_background_drawable;
	/**
	 * The pressed layers for header/footer buttons and heading-like items are public. Their
	 * selectors, declared just above, are private.
	 */
	public LayerDrawable headerfooter_button_pressed;
	public LayerDrawable headerfooter_headingslike_pressed;
	private StateListDrawable dark_buttons_selector;
	
	/**
	 * There is one checkbox selector per surface: dialogs, activity, settings, settings dialogs,
	 * preferences and list view. Each can carry colors from its own area.
	 */
	private StateListDrawable checkbox_drawable_dialogs;
	private StateListDrawable checkbox_drawable_activity;
	private StateListDrawable checkbox_drawable_settings;
	private StateListDrawable checkbox_drawable_settings_dialogs;
	private StateListDrawable checkbox_drawable_preferences;
	private StateListDrawable checkbox_drawable_listview;
	
	/**
	 * The background settings are grouped per area, with one entry per main tab plus an entry for
	 * the other screens. Keep these groups in step when adding a tab.
	 */
	public ClassBackgroundSettings cbs_application_main_screen;
	public ClassBackgroundSettings cbs_application_main_contacts;
	public ClassBackgroundSettings cbs_application_main_history;
	public ClassBackgroundSettings cbs_application_main_favorites;
	public ClassBackgroundSettings cbs_application_other_screens;
	
	public ClassBackgroundSettings cbs_headerfooter_other_screens;
	public ClassBackgroundSettings cbs_headerfooter_main_screen;
	public ClassBackgroundSettings cbs_headerfooter_main_contacts;
	public ClassBackgroundSettings cbs_headerfooter_main_history;
	public ClassBackgroundSettings cbs_headerfooter_main_favorites;
	
	public ClassBackgroundSettings cbs_headerfooter_frame_other;
	public ClassBackgroundSettings cbs_headerfooter_frame_main;
	
	/**
	 * Button backgrounds come in normal, pressed and, in some groups, selected variants. The
	 * icons-buttons and heading-like groups have no selected entry.
	 */
	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_normal;
	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_pressed;
	
	public ClassBackgroundSettings cbs_headerfooter_headingslike_normal;
	public ClassBackgroundSettings cbs_headerfooter_headingslike_pressed;
	
	public ClassBackgroundSettings cbs_headerfooter_buttons_normal;
	public ClassBackgroundSettings cbs_headerfooter_buttons_pressed;
	public ClassBackgroundSettings cbs_headerfooter_buttons_selected;
	
	public ClassBackgroundSettings cbs_bottommenu_other_screens;
	public ClassBackgroundSettings cbs_bottommenu_main_screen;
	public ClassBackgroundSettings cbs_bottommenu_main_contacts;
	public ClassBackgroundSettings cbs_bottommenu_main_history;
	public ClassBackgroundSettings cbs_bottommenu_main_favorites;
	
	public ClassBackgroundSettings cbs_bottommenu_buttons_normal;
	public ClassBackgroundSettings cbs_bottommenu_buttons_pressed;
	public ClassBackgroundSettings cbs_bottommenu_buttons_selected;
	
	public ClassBackgroundSettings cbs_listview_other_screens;
	public ClassBackgroundSettings cbs_listview_main_screen;
	public ClassBackgroundSettings cbs_listview_main_contacts;
	public ClassBackgroundSettings cbs_listview_main_history;
	public ClassBackgroundSettings cbs_listview_main_favorites;
	
	public ClassBackgroundSettings cbs_listview_iconsbuttons_normal;
	public ClassBackgroundSettings cbs_listview_iconsbuttons_pressed;
	
	public ClassBackgroundSettings cbs_listview_section_normal;
	
	public ClassBackgroundSettings cbs_listview_normal;
	public ClassBackgroundSettings cbs_listview_pressed;
	
	public ClassBackgroundSettings cbs_numpad_main_screen;
	public ClassBackgroundSettings cbs_numpad_main_contacts;
	public ClassBackgroundSettings cbs_numpad_main_history;
	public ClassBackgroundSettings cbs_numpad_main_favorites;
	
	public ClassBackgroundSettings cbs_numpad_kbdslider_expanded;
	public ClassBackgroundSettings cbs_numpad_kbdslider_collapsed;
	
	public ClassBackgroundSettings cbs_numpad_buttons_normal;
	public ClassBackgroundSettings cbs_numpad_buttons_pressed;
	public ClassBackgroundSettings cbs_numpad_buttons_selected;
	
	public ClassBackgroundSettings cbs_numpad_addbuttons_normal;
	public ClassBackgroundSettings cbs_numpad_addbuttons_pressed;
	
	public ClassBackgroundSettings cbs_numpad_dialednumber_normal;
	public ClassBackgroundSettings cbs_numpad_dialednumber_pressed;
	public ClassBackgroundSettings cbs_numpad_dialednumber_selected;
	
	public ClassBackgroundSettings cbs_dialog_normal;
	public ClassBackgroundSettings cbs_dialog_items_normal;
	public ClassBackgroundSettings cbs_dialog_items_pressed;
	public ClassBackgroundSettings cbs_dialog_buttons_normal;
	public ClassBackgroundSettings cbs_dialog_buttons_pressed;
	public ClassBackgroundSettings cbs_dialog_buttons_selected;
	
	/**
	 * The font settings run in parallel with the color groups. The _default variants of the
	 * communication channel fonts are separate objects from the non-default ones.
	 */
	public ClassFontSettings cfs_font_first_last_name;
	public ClassFontSettings cfs_font_phonenumber_name;
	public ClassFontSettings cfs_font_orgtitle_name;
	public ClassFontSettings cfs_font_nickname_name;
	public ClassFontSettings cfs_font_note_name;
	public ClassFontSettings cfs_font_section_name;
	public ClassFontSettings cfs_font_section_name_bottom;
	public ClassFontSettings cfs_font_communication_channel_name;
	public ClassFontSettings cfs_font_communication_channel_address;
	public ClassFontSettings cfs_font_communication_channel_name_default;
	public ClassFontSettings cfs_font_communication_channel_address_default;
	public ClassFontSettings cfs_font_contactedsummary_name;
	public ClassFontSettings cfs_font_details_header_name;
	public ClassFontSettings cfs_font_details_section_name;
	public ClassFontSettings cfs_font_details_text_name;
	public ClassFontSettings cfs_font_details_smalltext_name;
	public ClassFontSettings cfs_font_highlight_calls_answer_externally_displayname;
	public ClassFontSettings cfs_font_highlight_calls_rejected_displayname;
	public ClassFontSettings cfs_font_highlight_calls_blocked_displayname;
	public ClassFontSettings cfs_font_highlight_calls_voicemail_displayname;
	public ClassFontSettings cfs_font_highlight_calls_missed_displayname;
	public ClassFontSettings cfs_font_highlight_calls_incoming_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_busy_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_cancelled_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_missed_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_rejected_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_displayname;
	
	/**
	 * Keyboard fonts come in two parallel sets, port and land. The two lists hold the same keys in
	 * the same order, so any change to one must be made to the other as well.
	 */
	public ClassFontSettings cfs_font_keyb_port_phonenumber;
	public ClassFontSettings cfs_font_keyb_port_dccontactnumber;
	public ClassFontSettings cfs_font_keyb_port_dcphonenumber;
	public ClassFontSettings cfs_font_keyb_port_dcdnumbertype;
	public ClassFontSettings cfs_font_keyb_port_dcdisplayname;
	public ClassFontSettings cfs_font_keyb_port_numbers;
	public ClassFontSettings cfs_font_keyb_port_alphabet1;
	public ClassFontSettings cfs_font_keyb_port_alphabet2;
	public ClassFontSettings cfs_font_keyb_land_phonenumber;
	public ClassFontSettings cfs_font_keyb_land_dccontactnumber;
	public ClassFontSettings cfs_font_keyb_land_dcphonenumber;
	public ClassFontSettings cfs_font_keyb_land_dcdnumbertype;
	public ClassFontSettings cfs_font_keyb_land_dcdisplayname;
	public ClassFontSettings cfs_font_keyb_land_numbers;
	public ClassFontSettings cfs_font_keyb_land_alphabet1;
	public ClassFontSettings cfs_font_keyb_land_alphabet2;
	
	/**
	 * Icons are held as ClassDrawableIcon. The two money icons at ic_attach_money are the
	 * exception: they are plain Drawable fields.
	 */
	public ClassDrawableIcon ic_call_voicemail;
	public ClassDrawableIcon ic_call_rejected;
	public ClassDrawableIcon ic_call_blocked;
	public ClassDrawableIcon ic_block_white;
	public ClassDrawableIcon ic_call_outgoing_cancelled;
	public ClassDrawableIcon ic_call_outgoing_busy;
	public ClassDrawableIcon ic_call_outgoing_rejected;
	public ClassDrawableIcon ic_call_answer_externally;
	public ClassDrawableIcon ic_call_outgoing_missed;
	public ClassDrawableIcon ic_call_received;
	public ClassDrawableIcon ic_call_made;
	public ClassDrawableIcon ic_call_missed;
	public ClassDrawableIcon ic_call;
	public ClassDrawableIcon ic_call_sim1;
	public ClassDrawableIcon ic_call_sim2;
	public ClassDrawableIcon ic_call_sim1_number;
	public ClassDrawableIcon ic_call_sim2_number;
	public ClassDrawableIcon ic_call_number;
	public ClassDrawableIcon ic_backspace;
	public ClassDrawableIcon ic_chat;
	public ClassDrawableIcon ic_contact_card;
	public ClassDrawableIcon ic_contact_list_picture;
	public ClassDrawableIcon ic_check;
	public ClassDrawableIcon ic_check_box_off;
	public ClassDrawableIcon ic_check_box_on;
	public ClassDrawableIcon ic_add_circle;
	public ClassDrawableIcon ic_add_circle_outline;
	public ClassDrawableIcon ic_add_favorites;
	public ClassDrawableIcon ic_arrow_back;
	public ClassDrawableIcon ic_arrow_drop_down;
	public ClassDrawableIcon ic_cached;
	
	/**
	 * There is one icon per dial-pad key: the digits 0 to 9, P, W, plus, pound, space and star.
	 */
	public ClassDrawableIcon ic_button0;
	public ClassDrawableIcon ic_button1;
	public ClassDrawableIcon ic_button2;
	public ClassDrawableIcon ic_button3;
	public ClassDrawableIcon ic_button4;
	public ClassDrawableIcon ic_button5;
	public ClassDrawableIcon ic_button6;
	public ClassDrawableIcon ic_button7;
	public ClassDrawableIcon ic_button8;
	public ClassDrawableIcon ic_button9;
	public ClassDrawableIcon ic_buttonP;
	public ClassDrawableIcon ic_buttonW;
	public ClassDrawableIcon ic_buttonplus;
	public ClassDrawableIcon ic_buttonpound;
	public ClassDrawableIcon ic_buttonspace;
	public ClassDrawableIcon ic_buttonstar;
	
	public Drawable ic_attach_money_36dp_black;
	public Drawable ic_attach_money_36dp_grey;
	public ClassDrawableIcon ic_chevron_left;
	public ClassDrawableIcon ic_chevron_right;
	/**
	 * These are inset drawables for the visual-hints and glass-dialog backgrounds. The inset
	 * leaves a margin between the drawable and the view's bounds.
	 */
	public InsetDrawable backgroundDrawableVisualHints;
	public InsetDrawable backgroundDrawableGlasDialogs;

	/**
	 * Static and private, so the value is shared across instances. It reads as 0 until something
	 * assigns it.
	 */
	private static long programStartTime;
	
}
