package ru.lanlaren.acontactnext;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;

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
	 * Set at the end of initTheme from myApplication.getContext(), not from the context passed in.
	 * The passed context is used only during initTheme, for strings and resources.
	 */
	private Context context;
	// =========================================== Theme parameters ===============================================
	/**
	 * Public and defaults to false. Until it is set, code that checks it takes the pre-16 path
	 * even on newer devices.
	 * Set by initTheme to whether the device runs API 16 (Jelly Bean) or newer.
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
	// Dialpad Layout
	// Regular text color of digit and letter keypad contents
	public int clr_theme_color_numpad_primary_text;
	public int clr_theme_color_numpad_secondary_text;
	public int clr_theme_color_numpad_digit_symbol;
	public int clr_theme_color_numpad_phone_number;
	public int clr_theme_color_numpad_buttons_selected;
	public int clr_theme_color_numpad_buttons_pressed;
	/*
	 *     ThemeColor beginning
	 */
	public int clr_theme_color_numpad_buttons_frame_lines;
	
	public int clr_theme_color_numpad_buttons_background_startcolor;
	public int clr_theme_color_numpad_buttons_background_endcolor;
	
	//Drawables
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
	/**
	 * Like the other LayerDrawable fields, this is reloaded on every initTheme call. Callers that
	 * kept the previous instance will not see the new one.
	 */
	public LayerDrawable category_bg;
	public Drawable drawable_theme_drawable_bg_num_key_display;
	//Dialpad number display backgrounds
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
	// Checkbox и RadioButton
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
	
	// список всех доступных ClassBackgroundSettings
	public ClassBackgroundSettings cbs_listview_section_normal;
	
	public ClassBackgroundSettings cbs_listview_normal;
	public ClassBackgroundSettings cbs_listview_pressed;
	
	public ClassBackgroundSettings cbs_numpad_main_screen;
	public ClassBackgroundSettings cbs_numpad_main_contacts;
	public ClassBackgroundSettings cbs_numpad_main_history;
	public ClassBackgroundSettings cbs_numpad_main_favorites;
	
	public ClassBackgroundSettings cbs_numpad_kbdslider_expanded;
	public ClassBackgroundSettings cbs_numpad_kbdslider_collapsed;
	
	/**
	 * These per-element ClassBackgroundSettings must be non-null when applySettings runs, because
	 * each one is dereferenced without a check.
	 */
	public ClassBackgroundSettings cbs_numpad_buttons_normal;
	public ClassBackgroundSettings cbs_numpad_buttons_pressed;
	public ClassBackgroundSettings cbs_numpad_buttons_selected;
	
	public ClassBackgroundSettings cbs_numpad_addbuttons_normal;
	public ClassBackgroundSettings cbs_numpad_addbuttons_pressed;
	
	// текст набранного номера
	public ClassBackgroundSettings cbs_numpad_dialednumber_normal;
	public ClassBackgroundSettings cbs_numpad_dialednumber_pressed;
	public ClassBackgroundSettings cbs_numpad_dialednumber_selected;
	
	// сами диалоги
	public ClassBackgroundSettings cbs_dialog_normal;
	public ClassBackgroundSettings cbs_dialog_items_normal;
	public ClassBackgroundSettings cbs_dialog_items_pressed;
	// кнопки диалогов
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
	
	
	/**
	 * Size of colorize_custom_icons_of_theme; the array literal holds exactly 7 entries and must
	 * stay in step with this constant.
	 * The colorize_custom_icons_of_theme array must hold exactly this many entries, because the
	 * constructor loops index it up to this bound.
	 */
	public final int COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX = 7;
	/**
	 * One flag per icon category, all off by default; index range is 0 to
	 * COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX - 1.
	 */
	public boolean[] colorize_custom_icons_of_theme = new boolean[]{false, false, false, false, false, false, false};

	public boolean override_dialogs_buttons = false;

	// --- Тема
	// уровень инициализации темы
	/**
	 * Level passed to initTheme; the constructor starts it at 0.
	 */
	public int themeInitLevel;
	private boolean themeInitLevelCustom;
	private boolean themeInitLevelFull;

	// ============================================================================================================
	// Цвета и размеры
	// ============================================================================================================
	/**
	 * Stays 0.0F until the constructor reads the display metrics.
	 * Scale from dp to px; each value is rounded by adding 0.5 before the int cast. Left at 0,
	 * every dp-based size works out to 0 px.
	 */
	public float metricsDensity = 0.0F;
	public boolean on_new_start = true;

	// Dialogs title background drawable
	public LayerDrawable ld_dialog_title;

	// Theme drawables
	public LayerDrawable ld_activity_spinner;
	/**
	 * These layer drawables are mutated in place by applySettings. Every view that shares one of
	 * these instances sees the new colours.
	 */
	public LayerDrawable ld_button_normal;
	public LayerDrawable ld_button_selected;
	public LayerDrawable ld_button_pressed;
	public LayerDrawable ld_button_dialednumber_normal;
	public LayerDrawable ld_button_dialednumber_pressed;
	public LayerDrawable ld_button_dialednumber_selected;
	// Whether to use gradient instead of solid color
	/**
	 * This flag is only read on API 16 and above; below that, buttons always get a solid color.
	 */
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
	// Спинеры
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

	/**
	 * Derived in update_listview_section_settings: true only when the section has no custom
	 * background and listview_section_new_style is set.
	 */
	public boolean listview_section_new_view = true;
	// customizing listview_section_divider_height
	/**
	 * -1 marks a divider height that has not been set.
	 * Stays -1 unless level 1 sets it from the density or level 3 copies it.
	 * Stroke width given to the section background when listview_section_new_view is true.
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
	// Option for top and bottom menu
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

	
	// изменение яркости и контраста цветов темы для создания эффекта затемнения или высветления цветов
	/**
	 * The greyscale conversion runs only when this is true and override_base_colors_of_theme is
	 * false.
	 */
	public boolean theme_colors_greyscaled = true;
	// переопределение основных цветов темы
	public boolean override_base_colors_of_theme = false;

	public int dual_sim_call_information_block_icon_size;
	// customizing dialogs corners
	// радиус скругления углов у диалоговых окон
	public int dialogs_corners_radius;
	// customizing stroke border width
	// 0-выкл или Ширина границы у диалоговых окон
	/**
	 * Also used as the vertical inset in dp for dialogs without a custom background.
	 */
	public int width_stroke_border;
	// glass dialog stroke border width
	public int glassdialog_width_stroke_border;
	public boolean transparent_status_bar = false;
	public boolean transparent_navigation_bar = false;
	public boolean transparent_navigation_bar_colored = true;
	public boolean bottom_menu_style_as_dialpad = true;
	public boolean top_menu_style_as_dialpad = false;

	/**
	 * Theme colors are kept both by key in this map and in order in the list below; additions
	 * should go to both so lookups and iteration agree.
	 * Lookup by field name, used by setColorsValuesFromArray; each key matches the name of the
	 * field it fills.
	 */
	public Map<String, ClassThemeColor> mapClassThemeColor = new HashMap<String, ClassThemeColor>();
	/**
	 * Iterated by colorsToGreyscaled. Each entry's type decides whether the greyscale conversion
	 * applies to it.
	 */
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
	/**
	 * Only values below 2 let greyscale reach color types 4, 5 and 6.
	 */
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
	
	
    /**
     * Recolors the themed layer drawables in place and then hands each one, or the user's custom
     * background, to its setBackground_* call. readPreferences() must run first, because every
     * colour, radius and ClassBackgroundSettings read below comes from it.
     */
    public void applySettings() {
		readPreferences();
		
		//apply theme
		{

			//numpad buttons correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The normal numpad button is drawn as a start-to-end gradient, while the pressed
			// frame below reuses the end colour as a solid. A pressed button therefore looks like
			// the lower edge of a normal one.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_numpad_buttons_background_startcolor,
					clr_theme_color_numpad_buttons_background_endcolor);
			
			//numpad buttons pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_numpad_buttons_background_endcolor);
			
			// The pressed fill is a single solid colour with no gradient, so pressed buttons stand
			// out against the gradient of the normal state.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_numpad_buttons_pressed);
			
			//numpad buttons selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_selected.findDrawableByLayerId(R.id.button_selected_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The selected state keeps the normal frame colour and changes only the fill.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_selected.findDrawableByLayerId(R.id.button_selected_background),							
					clr_theme_color_numpad_buttons_selected);
			
			//numpad add/cancel buttons correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The add/cancel buttons use the same layer ids and colours as the main numpad
			// buttons, so the two sets always match. Their layer-list must define
			// button_normal_frame and button_normal_background, or the cast below fails.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_numpad_buttons_background_startcolor,
					clr_theme_color_numpad_buttons_background_endcolor);
			
			//numpad add/cancel buttons pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_numpad_buttons_background_endcolor);
			
			// The add/cancel buttons get no selected state; only normal and pressed are themed and
			// passed on later.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_numpad_buttons_pressed);
			
			//numpad dialed number correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The dialed-number field shares the numpad colours, so changing a numpad colour also
			// changes this field.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_numpad_buttons_background_startcolor,
					clr_theme_color_numpad_buttons_background_endcolor);
			
			//numpad dialed number pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_numpad_buttons_background_endcolor);
			
			// This follows the same pressed scheme as the numpad: the frame takes the end colour
			// and the fill takes the pressed colour.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_numpad_buttons_pressed);
			
			//numpad dialed number selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_selected.findDrawableByLayerId(R.id.button_selected_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The selected fill uses the numpad selected colour, which matches the main numpad
			// buttons.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_selected.findDrawableByLayerId(R.id.button_selected_background),							
					clr_theme_color_numpad_buttons_selected);
			
			
			//dialogs buttons correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_dialog_buttons_frame_lines);
			
			// Dialog buttons follow the numpad pattern but use their own colour set,
			// clr_theme_color_dialog_buttons_*.
			fillDrawable_GradientDrawable(
					(GradientDrawable)dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_dialog_buttons_background_startcolor,
					clr_theme_color_dialog_buttons_background_endcolor);
			
			//dialogs buttons pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_dialog_buttons_background_endcolor);
			
			// The pressed fill uses the dialog-specific pressed colour, and the frame above reuses
			// the dialog end colour.
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_dialog_buttons_pressed);
			
			//dialogs buttons selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_selected.findDrawableByLayerId(R.id.button_selected_background),							
					clr_theme_color_dialog_buttons_selected);
			
			//dialog background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background),
					clr_theme_color_dialog_background);
			((GradientDrawable)ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background)).setStroke(width_stroke_border,clr_theme_color_dialog_stroke);
			
			//dialog corners
			if (dialogs_corners_radius>0)
				((GradientDrawable)ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background)).setCornerRadius((int)(dialogs_corners_radius*metricsDensity));
			
			//dialogs items background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_menu_normal.findDrawableByLayerId(R.id.menu_normal_background),							
					clr_theme_color_dialog_background);
			
			// Menu items in the pressed state use the dialog list-pressed colour, not the listview
			// colour.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_menu_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
					clr_theme_color_dialog_list_pressed);
			
			//preferences background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_preferences_normal.findDrawableByLayerId(R.id.menu_normal_background),							
					clr_theme_color_preferences_title_background);
			
			// The pressed preference row is not set directly. Its colour is derived from the title
			// background by Utils.getBGHighlightColor, so it follows whatever title colour is
			// chosen.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_preferences_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
					Utils.getBGHighlightColor(clr_theme_color_preferences_title_background));
			
			//headerfooter_button_pressed
			fillDrawable_SolidDrawable(
					(GradientDrawable)headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background),							
					clr_theme_color_headerfooter_pressed);
			
			//headerfooter_headingslike_pressed
			fillDrawable_SolidDrawable(
					(GradientDrawable)headerfooter_headingslike_pressed.findDrawableByLayerId(R.id.menu_pressed_background),							
					clr_theme_color_headerfooter_pressed);
			
			//listview item pressed
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background),							
					clr_theme_color_listview_item_pressed);
			
			//listview item normal
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background),							
					clr_theme_color_listview_backgroud_color);
			
			//dialog/menu title background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_dialog_title.findDrawableByLayerId(R.id.dialog_title_background),							
					clr_theme_color_dialog_background);
			
			//theme level settings
			if (themeInitLevelFull) {
				
				// Icons, glass dialogs, hints and spinners are restyled only on a full theme init.
				// A lighter init keeps whatever those already have and still runs all the steps
				// below.
				setThemeIconsAndDrawables();
				
				setBackground_glassdialog_buttons();
				
				setBackground_glassdialog();
				
				setBackground_visualhints();
				
				setBackground_dialogs_spinner();
				
				setBackground_activity_spinner();

				setBackground_dialogs_buttons_internal();
			}
			
			
			// A background the user enables in ClassBackgroundSettings replaces the themed
			// drawable. The recolored ld_container_dropshadow is used only when change_background
			// is false.
			if (cbs_dialog_normal.change_background==true)
				setBackground_dialogs_main(cbs_dialog_normal.getBackgroundDrawable());
			else
				setBackground_dialogs_main(ld_container_dropshadow);
			
			// Each of the three states falls back on its own, so a user can replace, for example,
			// only the pressed look and keep the themed normal and selected ones.
			setBackground_numpad_buttons(
					(cbs_numpad_buttons_normal.change_background==true)?cbs_numpad_buttons_normal.getBackgroundDrawable():ld_button_normal,
					(cbs_numpad_buttons_pressed.change_background==true)?cbs_numpad_buttons_pressed.getBackgroundDrawable():ld_button_pressed,
					(cbs_numpad_buttons_selected.change_background==true)?cbs_numpad_buttons_selected.getBackgroundDrawable():ld_button_selected);
			
			// The add/cancel buttons take two states, normal and pressed, with no selected state.
			setBackground_numpad_addbuttons(
					(cbs_numpad_addbuttons_normal.change_background==true)?cbs_numpad_addbuttons_normal.getBackgroundDrawable():ld_button_addbuttons_normal,
					(cbs_numpad_addbuttons_pressed.change_background==true)?cbs_numpad_addbuttons_pressed.getBackgroundDrawable():ld_button_addbuttons_pressed);
			
			setBackground_numpad_dialednumber(
					(cbs_numpad_dialednumber_normal.change_background==true)?cbs_numpad_dialednumber_normal.getBackgroundDrawable():ld_button_dialednumber_normal,
					(cbs_numpad_dialednumber_pressed.change_background==true)?cbs_numpad_dialednumber_pressed.getBackgroundDrawable():ld_button_dialednumber_pressed,
					(cbs_numpad_dialednumber_selected.change_background==true)?cbs_numpad_dialednumber_selected.getBackgroundDrawable():ld_button_dialednumber_selected);
			
			setBackground_dialogs_buttons(
					(cbs_dialog_buttons_normal.change_background==true)?cbs_dialog_buttons_normal.getBackgroundDrawable():dialogs_button_normal,
					(cbs_dialog_buttons_pressed.change_background==true)?cbs_dialog_buttons_pressed.getBackgroundDrawable():dialogs_button_pressed,
					(cbs_dialog_buttons_selected.change_background==true)?cbs_dialog_buttons_selected.getBackgroundDrawable():dialogs_button_selected);
			
			setBackground_dialogs_items(
					(cbs_dialog_items_normal.change_background==true)?cbs_dialog_items_normal.getBackgroundDrawable():ld_menu_normal,
					(cbs_dialog_items_pressed.change_background==true)?cbs_dialog_items_pressed.getBackgroundDrawable():ld_menu_pressed);
			
			setBackground_listview_main(
					(cbs_listview_normal.change_background==true)?cbs_listview_normal.getBackgroundDrawable():ld_listview_item_background_normal,
					(cbs_listview_pressed.change_background==true)?cbs_listview_pressed.getBackgroundDrawable():ld_listview_item_background_pressed);
			
			// When no custom background is set, icon buttons in list rows default to transparent
			// in the normal state and to the shared listview pressed drawable when pressed. A new
			// ColorDrawable is created on every call.
			setBackground_listview_iconsbuttons(
					(cbs_listview_iconsbuttons_normal.change_background==true)?cbs_listview_iconsbuttons_normal.getBackgroundDrawable():new ColorDrawable(Color.TRANSPARENT),
					(cbs_listview_iconsbuttons_pressed.change_background==true)?cbs_listview_iconsbuttons_pressed.getBackgroundDrawable():ld_listview_item_background_pressed);
			
			// Header/footer icon buttons default to transparent when normal and to
			// headerfooter_button_pressed when pressed.
			setBackground_headerfooter_iconsbuttons(
					(cbs_headerfooter_iconsbuttons_normal.change_background==true)?cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable():new ColorDrawable(Color.TRANSPARENT),
					(cbs_headerfooter_iconsbuttons_pressed.change_background==true)?cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable():headerfooter_button_pressed);
			
			// Heading-like items are handled the same way, with their own pressed drawable that
			// shares the header/footer pressed colour.
			setBackground_headerfooter_headingslike(
					(cbs_headerfooter_headingslike_normal.change_background==true)?cbs_headerfooter_headingslike_normal.getBackgroundDrawable():new ColorDrawable(Color.TRANSPARENT),
					(cbs_headerfooter_headingslike_pressed.change_background==true)?cbs_headerfooter_headingslike_pressed.getBackgroundDrawable():headerfooter_headingslike_pressed);
			
			
			// This runs after the listview backgrounds are set, because it may depend on them.
			update_listview_section_settings();
			
			//preferences categories divider color
			((GradientDrawable)category_bg.findDrawableByLayerId(R.id.category_bg_background)).setStroke(
					(int) (2 * metricsDensity + 0.5),
					clr_theme_color_preferences_list_divider);
			// The category stroke is set just before this call. For example, 2 dp at density 1.5
			// gives (int)(3.0 + 0.5) = 3 px, where the + 0.5 rounds the result to the nearest
			// pixel.
			setBackground_category_preferences(category_bg);
			setBackground_preferences_items(ld_preferences_normal, ld_preferences_pressed);

			
			//headerfooter buttons ---- normal style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline),							
					clr_theme_color_headerfooter_background_topline);
			
			// The start and end colours are the same here, so the gradient renders as a solid
			// line. Using the gradient helper keeps these side lines in the same style as the
			// gradient layers.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline),							
					clr_theme_color_headerfooter_background_leftline,
					clr_theme_color_headerfooter_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline),							
					clr_theme_color_headerfooter_background_rightline,
					clr_theme_color_headerfooter_background_rightline);
			
			// The normal background runs from the start colour to the base colour. The pressed and
			// selected backgrounds below swap the two, so they show the gradient inverted.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background),							
					clr_theme_color_headerfooter_background_startcolor,
					clr_theme_color_headerfooter_background);
			
			// A detached copy is taken here, before the pressed and selected styles are filled, so
			// top_menu_default_background keeps the normal header/footer look even if
			// ld_button_dark_normal is recolored or swapped later.
			top_menu_default_background = ld_button_dark_normal.getConstantState().newDrawable().mutate();
			
			//headerfooter buttons ---- pressed style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline),							
					clr_theme_color_headerfooter_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline),							
					clr_theme_color_headerfooter_background_leftline,
					clr_theme_color_headerfooter_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline),							
					clr_theme_color_headerfooter_background_rightline,
					clr_theme_color_headerfooter_background_rightline);
			
			// These arguments are in the reverse order of the normal background. Keep them
			// reversed, or pressed and normal will look the same.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background),							
					clr_theme_color_headerfooter_background,
					clr_theme_color_headerfooter_background_startcolor);
			
			//headerfooter buttons ---- selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline),							
					clr_theme_color_headerfooter_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline),							
					clr_theme_color_headerfooter_background_leftline,
					clr_theme_color_headerfooter_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline),							
					clr_theme_color_headerfooter_background_rightline,
					clr_theme_color_headerfooter_background_rightline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background),							
					clr_theme_color_headerfooter_background,
					clr_theme_color_headerfooter_background_startcolor);
			
			
			
			// This must follow the three fills above, because the themed fallbacks passed here are
			// those same recolored drawables.
			setBackground_headerfooter_buttons(((cbs_headerfooter_buttons_normal.change_background==true)?cbs_headerfooter_buttons_normal.getBackgroundDrawable():ld_button_dark_normal),((cbs_headerfooter_buttons_pressed.change_background==true)?cbs_headerfooter_buttons_pressed.getBackgroundDrawable():ld_button_dark_pressed),((cbs_headerfooter_buttons_selected.change_background==true)?cbs_headerfooter_buttons_selected.getBackgroundDrawable():ld_button_dark_selected));
			
			
			//bottom menu main buttons ---- normal style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_topline),							
					clr_theme_color_bottommenu_background_topline);
			
			// The bottom menu reuses the button_dark_* layer ids with its own bottommenu colours,
			// so ld_button_bottommenu_* must come from a layer-list that defines those ids.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline),							
					clr_theme_color_bottommenu_background_leftline,
					clr_theme_color_bottommenu_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline),							
					clr_theme_color_bottommenu_background_rightline,
					clr_theme_color_bottommenu_background_rightline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background),							
					clr_theme_color_bottommenu_background_startcolor,
					clr_theme_color_bottommenu_background);
			
			//bottom menu main buttons ---- pressed style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline),							
					clr_theme_color_bottommenu_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline),							
					clr_theme_color_bottommenu_background_leftline,
					clr_theme_color_bottommenu_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline),							
					clr_theme_color_bottommenu_background_rightline,
					clr_theme_color_bottommenu_background_rightline);
			
			// This mirrors the header/footer pressed style: the base colour comes first and the
			// start colour second.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background),							
					clr_theme_color_bottommenu_background,
					clr_theme_color_bottommenu_background_startcolor);
			
			//bottom menu main buttons ---- selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_topline),							
					clr_theme_color_bottommenu_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline),							
					clr_theme_color_bottommenu_background_leftline,
					clr_theme_color_bottommenu_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline),							
					clr_theme_color_bottommenu_background_rightline,
					clr_theme_color_bottommenu_background_rightline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background),							
					clr_theme_color_bottommenu_background,
					clr_theme_color_bottommenu_background_startcolor);

			
			// This is passed after all bottom-menu layers have been filled, in the same way as the
			// header/footer buttons.
			setBackground_bottommenu_buttons(((cbs_bottommenu_buttons_normal.change_background==true)?cbs_bottommenu_buttons_normal.getBackgroundDrawable():ld_button_bottommenu_normal),((cbs_bottommenu_buttons_pressed.change_background==true)?cbs_bottommenu_buttons_pressed.getBackgroundDrawable():ld_button_bottommenu_pressed),((cbs_bottommenu_buttons_selected.change_background==true)?cbs_bottommenu_buttons_selected.getBackgroundDrawable():ld_button_bottommenu_selected));

		}

		
		// The flag is cleared only after every drawable has been applied.
		on_new_start=false;
	}


// ---------------------------------------------------------------------------------------------------------------

	public void fillDrawable_SolidDrawable(GradientDrawable elementDrawable, int elementColorSolid) {
		elementDrawable.setColor(elementColorSolid);
	}

	// Gradient colors are only applied on API 16+ and when gradients are enabled; otherwise the end color is used as solid
	public void fillDrawable_GradientDrawable(GradientDrawable elementDrawable, int elementColorGradientBtm, int elementColorGradientTop) {
		// GradientDrawable.setColors only exists from API 16, so older devices must skip it and
		// fall back to a single color.
		if (SDK_VER_GE_16) {
			if (b_buttons_background_use_gradient) { 
				// The bottom color goes first in the array, so swapping the arguments flips the
				// gradient direction.
				int [] grad_colors = new int [] {elementColorGradientBtm, elementColorGradientTop};
				elementDrawable.setColors(grad_colors);
			} else {
				// With gradients turned off, the top color is the one that stays, so it should be
				// chosen as the button's main color.
				elementDrawable.setColor(elementColorGradientTop);	// Solid color enabled button
			}
		} else {
			elementDrawable.setColor(elementColorGradientTop);
		}
	}
	
	// Fills the dialpad key font settings for portrait and landscape according to the dialpad style
	public void setDialpadFontsSettings(int dialpad_style) {
		// Any style other than 0, 1 or 2 matches no case, so all six font settings keep whatever
		// values they already had. Every cfs_font_keyb_* field must already be non-null before
		// this call, because each case calls set on all six.
		switch (dialpad_style) {
			case 0:
				// Within each style, the portrait and landscape calls pass identical arguments
				// apart from the name. A change to one orientation usually needs the same change
				// in the other.
				cfs_font_keyb_port_numbers.set("font_keyb_port_numbers", false, 34, Typeface.BOLD, false, false, 5, 2, 0, 0, false, 0, 0, 0, 0, false, 19, false, 34, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 51, false, 16, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 83, false, 16, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				
				cfs_font_keyb_land_numbers.set("font_keyb_land_numbers", false, 34, Typeface.BOLD, false, false, 5, 2, 0, 0, false, 0, 0, 0, 0, false, 19, false, 34, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 51, false, 16, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 83, false, 16, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				break;
			case 1:
				// Style 1 uses smaller sizes than style 0: 30 for digits against 34, and 13 and 12
				// for the letter rows against 16. The letter rows get negative values, -5 and -2,
				// in the slot where style 0 uses 0.
				cfs_font_keyb_port_numbers.set("font_keyb_port_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, false, 49, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, -5, 0, 0, false, 0, 0, 0, 0, false, 49, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, -2, 0, 0, false, 0, 0, 0, 0, false, 49, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				
				cfs_font_keyb_land_numbers.set("font_keyb_land_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, false, 49, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, -5, 0, 0, false, 0, 0, 0, 0, false, 49, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, -2, 0, 0, false, 0, 0, 0, 0, false, 49, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				break;
			case 2:
				// Style 2 shares style 1's sizes but puts the same value, 17, in the slot where
				// style 0 uses 19, 51 and 83 and style 1 uses 49. It also sets the value 12 that
				// the other styles leave at 0.
				cfs_font_keyb_port_numbers.set("font_keyb_port_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 12, false, 0, 0, 0, 0, false, 17, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, 7, 0, 0, false, 0, 0, 0, 0, false, 17, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, 19, 0, 0, false, 0, 0, 0, 0, false, 17, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_numbers.set("font_keyb_land_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 12, false, 0, 0, 0, 0, false, 17, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, 7, 0, 0, false, 0, 0, 0, 0, false, 17, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, 19, 0, 0, false, 0, 0, 0, 0, false, 17, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				break;
		}
	}
	
	/**
	 * Only style 0 gets the shorter height of 42; styles 1 and 2, and any unexpected value, get
	 * 60. This should stay consistent with the cases in setDialpadFontsSettings.
	 */
	public int getDialpadDefaultButtonHeight(int dialpad_style) {
		switch (dialpad_style) {
		case 0:
			return 42;
		default:
			return 60;
		}
	}

	
	
	/**
	 * Rebuilds every font setting from scratch and re-registers it in mapClassFontSettings under
	 * the same string passed as its name. mapClassFontSettings must already be assigned, because
	 * it is cleared, not created, here. The clr_theme_color_* fields and dialpad_keyboard_style
	 * are read during this call, so set them first. Later theme colour changes do not reach these
	 * objects until this method runs again.
	 */
	public void setFontsSettings(SharedPreferences prefs) {
		// Clearing first means a key dropped from this method no longer resolves to an old object
		// from an earlier call.
		mapClassFontSettings.clear();
		
		// The six keyboard key fonts use the no-argument constructor. Their defaults come from
		// setDialpadFontsSettings rather than from literals here.
		cfs_font_keyb_port_numbers = new ClassFontSettings();
		cfs_font_keyb_port_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_port_alphabet2 = new ClassFontSettings();
		cfs_font_keyb_land_numbers = new ClassFontSettings();
		cfs_font_keyb_land_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_land_alphabet2 = new ClassFontSettings();
		
		// This must run after the six objects above exist and before their LoadPreferences calls.
		// That way the style supplies the defaults and any stored preference overrides them. If it
		// ran after loading, the style would overwrite the user's values.
		setDialpadFontsSettings(dialpad_keyboard_style);
		
		// Each object is loaded before it is put in the map, so the map never holds one that still
		// has only its defaults.
		cfs_font_keyb_port_numbers.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_numbers", cfs_font_keyb_port_numbers);
		
		cfs_font_keyb_port_alphabet1.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_alphabet1", cfs_font_keyb_port_alphabet1);
		
		cfs_font_keyb_port_alphabet2.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_alphabet2", cfs_font_keyb_port_alphabet2);
		
		cfs_font_keyb_land_numbers.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_numbers", cfs_font_keyb_land_numbers);
		
		cfs_font_keyb_land_alphabet1.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_alphabet1", cfs_font_keyb_land_alphabet1);
		
		cfs_font_keyb_land_alphabet2.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_alphabet2", cfs_font_keyb_land_alphabet2);
		
		// The ARGB literals repeated in these constructors are opaque black (-16777216 =
		// 0xFF000000), opaque red (-65536 = 0xFFFF0000) and opaque blue (-16776961 = 0xFF0000FF).
		// The text colour argument is a theme field, so it reflects the value the field holds at
		// this moment.
		cfs_font_keyb_port_phonenumber = new ClassFontSettings(
						"font_keyb_port_phonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		// Stored preferences replace the constructor values only where a preference exists.
		// Otherwise the defaults above stay in effect.
		cfs_font_keyb_port_phonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_phonenumber", cfs_font_keyb_port_phonenumber);
		
		// This matches the phone number setting except for the gravity, Gravity.TOP |
		// Gravity.LEFT.
		cfs_font_keyb_port_dcphonenumber = new ClassFontSettings(
						"font_keyb_port_dcphonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dcphonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dcphonenumber", cfs_font_keyb_port_dcphonenumber);
		
		// This call passes one more argument than the phone number entries, Typeface.BOLD after
		// the three booleans, so it uses a different constructor overload. Keep the argument count
		// when editing, or the later values shift into other parameters.
		cfs_font_keyb_port_dccontactnumber = new ClassFontSettings(
						"font_keyb_port_dccontactnumber",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dccontactnumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dccontactnumber", cfs_font_keyb_port_dccontactnumber);
		
		// This uses the same overload as the contact number entry, with Typeface.ITALIC in the
		// extra slot and top-right gravity.
		cfs_font_keyb_port_dcdisplayname = new ClassFontSettings(
						"font_keyb_port_dcdisplayname",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.ITALIC,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dcdisplayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dcdisplayname", cfs_font_keyb_port_dcdisplayname);
		
		// Both entries use the same overload with Typeface.BOLD. They differ only in gravity:
		// bottom-left here, bottom-right for the contact number.
		cfs_font_keyb_port_dcdnumbertype = new ClassFontSettings(
						"font_keyb_port_dcdnumbertype",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dcdnumbertype.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dcdnumbertype", cfs_font_keyb_port_dcdnumbertype);
		
		// The landscape entries repeat the portrait values exactly but are separate objects with
		// their own preference names. A change to a portrait default is not mirrored here
		// automatically.
		cfs_font_keyb_land_phonenumber = new ClassFontSettings(
						"font_keyb_land_phonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_phonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_phonenumber", cfs_font_keyb_land_phonenumber);
		
		cfs_font_keyb_land_dcphonenumber = new ClassFontSettings(
						"font_keyb_land_dcphonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dcphonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dcphonenumber", cfs_font_keyb_land_dcphonenumber);
		
		cfs_font_keyb_land_dccontactnumber = new ClassFontSettings(
						"font_keyb_land_dccontactnumber",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dccontactnumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dccontactnumber", cfs_font_keyb_land_dccontactnumber);
		
		cfs_font_keyb_land_dcdisplayname = new ClassFontSettings(
						"font_keyb_land_dcdisplayname",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.ITALIC,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dcdisplayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dcdisplayname", cfs_font_keyb_land_dcdisplayname);
		
		cfs_font_keyb_land_dcdnumbertype = new ClassFontSettings(
						"font_keyb_land_dcdnumbertype",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dcdnumbertype.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dcdnumbertype", cfs_font_keyb_land_dcdnumbertype);
		
		// Two size values are given here, 13 and 14, whereas the other entries repeat one size
		// twice. The two are not tied together.
		cfs_font_section_name = new ClassFontSettings(
						"font_section_name",
						false,
						13,
						Typeface.NORMAL,
						true,
						true,
						false,
						4, 0, 4, 0,
						false,
						8, 5, 0, 5,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						14,
						false,
						0,
						false,
						clr_theme_color_listview_section_title,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		// section_name must be loaded before the copy below, so that the bottom variant inherits
		// the user's stored values and not just the defaults.
		cfs_font_section_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_section_name", cfs_font_section_name);
		
		// The bottom variant is copied from the loaded section_name rather than read from
		// preferences. It has no preference key of its own and is not put in mapClassFontSettings,
		// so it cannot be looked up by name. It is only refreshed when this method runs again.
		cfs_font_section_name_bottom = new ClassFontSettings(cfs_font_section_name);
		
		// Only the alignment differs from the top section header. Everything else follows whatever
		// section_name holds after loading.
		cfs_font_section_name_bottom.invertAlign();
		
		// The defaults get their own copy so that inverting them cannot change the defaults object
		// of section_name itself.
		cfs_font_section_name_bottom.defaultvalues = new ClassFontSettings(cfs_font_section_name.defaultvalues);
		
		// The defaults are inverted as well, so resetting the bottom variant to its defaults keeps
		// the inverted alignment and does not fall back to the top header's alignment.
		cfs_font_section_name_bottom.defaultvalues.invertAlign();
		
		// From here on the call has two fewer leading arguments than the section header call (one
		// boolean fewer before the padding group), which selects yet another overload.
		cfs_font_first_last_name = new ClassFontSettings(
						"font_first_last_name",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						false,
						clr_theme_color_listview_item_line1_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_first_last_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_first_last_name", cfs_font_first_last_name);
		
		// Each call-type highlight passes true before a fixed colour literal instead of a theme
		// colour field, and true again near the end. Because of this, changing the theme's
		// listview colours does not recolour these entries.
		cfs_font_highlight_calls_incoming_displayname = new ClassFontSettings(
						"font_highlight_calls_incoming_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-13990505,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_incoming_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_incoming_displayname", cfs_font_highlight_calls_incoming_displayname);
		
		cfs_font_highlight_calls_outgoing_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-16737676,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_displayname", cfs_font_highlight_calls_outgoing_displayname);
		
		cfs_font_highlight_calls_missed_displayname = new ClassFontSettings(
						"font_highlight_calls_missed_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-4379064,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_missed_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_missed_displayname", cfs_font_highlight_calls_missed_displayname);
		
		cfs_font_highlight_calls_voicemail_displayname = new ClassFontSettings(
						"font_highlight_calls_voicemail_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-7448278,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_voicemail_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_voicemail_displayname", cfs_font_highlight_calls_voicemail_displayname);
		
		cfs_font_highlight_calls_rejected_displayname = new ClassFontSettings(
						"font_highlight_calls_rejected_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-3321568,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_rejected_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_rejected_displayname", cfs_font_highlight_calls_rejected_displayname);
		
		cfs_font_highlight_calls_blocked_displayname = new ClassFontSettings(
						"font_highlight_calls_blocked_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-8885107,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_blocked_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_blocked_displayname", cfs_font_highlight_calls_blocked_displayname);
		
		// This uses the same colour literal as the voicemail entry, so both share a default
		// colour.
		cfs_font_highlight_calls_answer_externally_displayname = new ClassFontSettings(
						"font_highlight_calls_answer_externally_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-7448278,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_answer_externally_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_answer_externally_displayname", cfs_font_highlight_calls_answer_externally_displayname);
		
		// The colour literal matches the missed incoming entry, and the busy and cancelled entries
		// below reuse the rejected and blocked literals. Changing one of the paired literals does
		// not change its partner.
		cfs_font_highlight_calls_outgoing_missed_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_missed_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-4379064,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_missed_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_missed_displayname", cfs_font_highlight_calls_outgoing_missed_displayname);
		
		cfs_font_highlight_calls_outgoing_busy_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_busy_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-3321568,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_busy_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_busy_displayname", cfs_font_highlight_calls_outgoing_busy_displayname);
		
		cfs_font_highlight_calls_outgoing_rejected_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_rejected_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-4292076,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_rejected_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_rejected_displayname", cfs_font_highlight_calls_outgoing_rejected_displayname);
		
		cfs_font_highlight_calls_outgoing_cancelled_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_cancelled_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-8885107,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_cancelled_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_cancelled_displayname", cfs_font_highlight_calls_outgoing_cancelled_displayname);
		
		cfs_font_nickname_name = new ClassFontSettings(
						"font_nickname_name",
						false,
						16,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						16,
						false,
						0,
						false,
						clr_theme_color_listview_item_line2_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_nickname_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_nickname_name", cfs_font_nickname_name);
		
		cfs_font_orgtitle_name = new ClassFontSettings(
						"font_orgtitle_name",
						false,
						16,
						Typeface.ITALIC,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						16,
						false,
						0,
						false,
						clr_theme_color_listview_item_line2_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_orgtitle_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_orgtitle_name", cfs_font_orgtitle_name);
		
		cfs_font_phonenumber_name = new ClassFontSettings(
						"font_phonenumber_name",
						false,
						14,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						14,
						false,
						0,
						false,
						clr_theme_color_listview_item_line3_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_phonenumber_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_phonenumber_name", cfs_font_phonenumber_name);
		
		cfs_font_contactedsummary_name = new ClassFontSettings(
						"font_contactedsummary_name",
						false,
						12,
						Typeface.ITALIC,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_listview_item_line3_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_contactedsummary_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_contactedsummary_name", cfs_font_contactedsummary_name);
		
		cfs_font_note_name = new ClassFontSettings(
						"font_note_name",
						false,
						12,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_listview_item_line3_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_note_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_note_name", cfs_font_note_name);
		
		cfs_font_communication_channel_name = new ClassFontSettings(
				"font_communication_channel_name",
				false,
				18,
				Typeface.NORMAL,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				18,
				false,
				0,
				false,
				clr_theme_color_listview_item_line1_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_name", cfs_font_communication_channel_name);
		
		// This differs from the communication channel name only by Typeface.BOLD, which sets the
		// default channel apart. The address pair below follows the same pattern.
		cfs_font_communication_channel_name_default = new ClassFontSettings(
				"font_communication_channel_name_default",
				false,
				18,
				Typeface.BOLD,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				18,
				false,
				0,
				false,
				clr_theme_color_listview_item_line1_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_name_default.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_name_default", cfs_font_communication_channel_name_default);
		
		cfs_font_communication_channel_address = new ClassFontSettings(
				"font_communication_channel_address",
				false,
				14,
				Typeface.NORMAL,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_item_line2_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_address.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_address", cfs_font_communication_channel_address);
		
		cfs_font_communication_channel_address_default = new ClassFontSettings(
				"font_communication_channel_address_default",
				false,
				14,
				Typeface.BOLD,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_item_line2_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_address_default.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_address_default", cfs_font_communication_channel_address_default);
		
		// These arguments are identical to font_section_name but read from a separate preference
		// key. Unlike the list section header, no bottom variant is derived from it.
		cfs_font_details_section_name = new ClassFontSettings(
				"font_details_section_name",
				false,
				13,
				Typeface.NORMAL,
				true,
				true,
				false,
				4, 0, 4, 0,
				false,
				8, 5, 0, 5,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_section_title,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_section_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_section_name", cfs_font_details_section_name);
		
		// The header, text and smalltext entries give 8 as the first value of the four-value group
		// and zeros for the rest, unlike the list entries, which give all zeros.
		cfs_font_details_header_name = new ClassFontSettings(
				"font_details_header_name",
				false,
				22,
				Typeface.NORMAL,
				true,
				false,
				8,
				0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				22,
				false,
				0,
				false,
				clr_theme_color_listview_item_line1_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_header_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_header_name", cfs_font_details_header_name);
		
		cfs_font_details_text_name = new ClassFontSettings(
				"font_details_text_name",
				false,
				18,
				Typeface.NORMAL,
				true,
				false,
				8,
				0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				18,
				false,
				0,
				false,
				clr_theme_color_listview_item_line2_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_text_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_text_name", cfs_font_details_text_name);
		
		cfs_font_details_smalltext_name = new ClassFontSettings(
				"font_details_smalltext_name",
				false,
				14,
				Typeface.NORMAL,
				true,
				false,
				8,
				0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_item_line3_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_smalltext_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_smalltext_name", cfs_font_details_smalltext_name);
		
	}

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

    public StateListDrawable getCheckbox_drawable_preferences() {
        // Returns a fresh instance on each call. A view that changes its bounds or state on the
        // returned drawable does not disturb other views. The field is private and no setter for
        // it is shown, so this getter throws unless the field is assigned elsewhere.
        return (StateListDrawable)checkbox_drawable_preferences.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_dialogs(StateListDrawable ld) { 
        checkbox_drawable_dialogs = ld; 
    }
    public StateListDrawable getCheckbox_drawable_dialogs() {
        return (StateListDrawable)checkbox_drawable_dialogs.getConstantState().newDrawable();
    }

    public void setRadiobutton_drawable_settings(StateListDrawable ld) { 
        radiobutton_drawable_settings = ld;
    }
    public StateListDrawable getRadiobutton_drawable_settings() {
        return (StateListDrawable)radiobutton_drawable_settings.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_settings(StateListDrawable ld) {
        checkbox_drawable_settings = ld;
    }
    public StateListDrawable getCheckbox_drawable_settings() {
        return (StateListDrawable)checkbox_drawable_settings.getConstantState().newDrawable();
    }

    public void setRadiobutton_drawable_settings_dialogs(StateListDrawable ld) {
        radiobutton_drawable_settings_dialogs = ld;   
    }
    public StateListDrawable getRadiobutton_drawable_settings_dialogs() {
        return (StateListDrawable)radiobutton_drawable_settings_dialogs.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_settings_dialogs(StateListDrawable ld) {
        checkbox_drawable_settings_dialogs = ld;    
    }
    public StateListDrawable getCheckbox_drawable_settings_dialogs() {
        return (StateListDrawable)checkbox_drawable_settings_dialogs.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_activity(StateListDrawable ld) { 
        checkbox_drawable_activity = ld; 
    }
    public StateListDrawable getCheckbox_drawable_activity() {
        return (StateListDrawable)checkbox_drawable_activity.getConstantState().newDrawable();
    }

    public void setRadiobutton_drawable_activity(StateListDrawable ld) {
        radiobutton_drawable_activity = ld;
    }
    public StateListDrawable getRadiobutton_drawable_activity() {
        return (StateListDrawable)radiobutton_drawable_activity.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_listview(StateListDrawable ld) {
        checkbox_drawable_listview = ld;      
    }
    public StateListDrawable getCheckbox_drawable_listview() {
        return (StateListDrawable)checkbox_drawable_listview.getConstantState().newDrawable();
    }

    public void setRadiobutton_drawable_listview(StateListDrawable ld) {
        radiobutton_drawable_listview = ld;    
    }
    public StateListDrawable getRadiobutton_drawable_listview() {
        return (StateListDrawable)radiobutton_drawable_listview.getConstantState().newDrawable();
    }

    // Фон для элементов диалогов
    public void setBackground_dialogs_items(Drawable normal, Drawable pressed) {
        StateListDrawable background_items = new StateListDrawable();
        // A StateListDrawable picks the first entry whose state set matches. The pressed entry
        // must come before the wild card, or the wild card would always win.
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(StateSet.WILD_CARD, normal);
        bd_menus_background = background_items;
    }
    public StateListDrawable getBackground_dialogs_items() {return (StateListDrawable) bd_menus_background.getConstantState().newDrawable();}

    // Фон для элементов настроек
    public void setBackground_preferences_items(Drawable normal, Drawable pressed) {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(StateSet.WILD_CARD, normal);
        bd_preferences_buttons_background = background_items;
    }
    public StateListDrawable getBackground_preferences_items() {return (StateListDrawable) bd_preferences_buttons_background.getConstantState().newDrawable();}

    /**
     * The field is only filled by setBackground_glassdialog(), so call that first.
     */
    public InsetDrawable getBackground_glassdialog() {return (InsetDrawable)backgroundDrawableGlasDialogs.getConstantState().newDrawable();}

    // Кнопки
    public void setBackground_glassdialog_buttons() {
        StateListDrawable background_items = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(clr_theme_color_glassdialog_pressed);
        pressed.setStroke(1, clr_theme_color_glassdialog_delimiter);
        // The stroke is 1 raw pixel and does not scale. The corner radius is in dp, for example 5
        // × 2.0 density = 10 px.
        pressed.setCornerRadius(5*metricsDensity);
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        // The transparent wild card keeps the button's hit area but draws nothing when it is not
        // pressed.
        background_items.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        glassdialog_buttons_background = background_items;
    }
    public StateListDrawable getBackground_glassdialog_buttons() {return (StateListDrawable) glassdialog_buttons_background.getConstantState().newDrawable();}

    /**
     * The field is only filled by setBackground_visualhints(), so call that first.
     */
    public InsetDrawable getBackground_visualhints() {return (InsetDrawable)backgroundDrawableVisualHints.getConstantState().newDrawable();}

    public void setBackground_glassdialog() {
        // Adding 0.5 before the int cast rounds dp to the nearest pixel. At density 1.5, 4 dp
        // gives 6.5 and 6 px, and 8 dp gives 12.5 and 12 px.
        int pad1 = (int)(4*metricsDensity+0.5);
        int pad2 = (int)(8*metricsDensity+0.5);
        float rad1 = 10*metricsDensity;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(clr_theme_color_glassdialog_background);
        gradientDrawable.setCornerRadius(rad1);
        gradientDrawable.setStroke(1, clr_theme_color_glassdialog_stroke);
        // The inset is 8 dp left and right and 4 dp top and bottom. This leaves a margin around
        // the rounded box inside the view bounds.
        backgroundDrawableGlasDialogs = new InsetDrawable(gradientDrawable, pad2, pad1, pad2, pad1);
    }

    public void setBackground_visualhints() {
        int pad1 = (int)(4*metricsDensity+0.5);
        int pad2 = (int)(8*metricsDensity+0.5);
        float rad1 = 10*metricsDensity;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(clr_theme_color_visualhints_background);
        gradientDrawable.setCornerRadius(rad1);
        gradientDrawable.setStroke(1, clr_theme_color_visualhints_stroke);
        backgroundDrawableVisualHints = new InsetDrawable(gradientDrawable, pad2, pad1, pad2, pad1);
    }

    public void setBackground_dialogs_spinner()
    {
        float rad1 = 5*metricsDensity;
        float topinset = 1*metricsDensity;
        int padl1 = 0; int padt1 = (int)(2*metricsDensity+0.5);
        int padr1 = 0; int padb1 = (int)(2*metricsDensity+0.5);
        // RoundRectShape radii come in pairs, clockwise from top-left. {r,r,0,0,r,r,0,0} rounds
        // the top-left and bottom-right corners only.
        float[] m_arrfTopHalfOuterRadii = {rad1, rad1, 0, 0, rad1, rad1, 0, 0};
        float[] m_arrfBottomHalfOuterRadii = {0, 0, 0, 0, rad1, rad1, rad1, rad1};
        float nTopHalfInset = topinset;
        // The inner rect insets the hole by 1 dp on every side, so only a 1 dp outline in the
        // divider colour is painted.
        RectF the_inset = new RectF(nTopHalfInset, nTopHalfInset, nTopHalfInset, nTopHalfInset);
        int m_nTopColor = clr_theme_color_dialog_divider;
        // The same radii array is passed for the inner hole, so the hole's corners match the outer
        // shape.
        RoundRectShape top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, the_inset, m_arrfTopHalfOuterRadii);
        ShapeDrawable top_shape_drawable = new ShapeDrawable (top_round_rect);
        top_shape_drawable.getPaint().setColor(m_nTopColor);

        // The arrow bitmap is tinted to the icon colour. Gravity makes it keep its own size at the
        // right edge, vertically centred, instead of stretching to the view.
        BitmapDrawable bitmapDrawable = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_dialog_icons);
        bitmapDrawable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Drawable[] drawarray = new Drawable[2];
        drawarray[0] = top_shape_drawable;
        drawarray[1] = bitmapDrawable;

        LayerDrawable layerdrawable = new LayerDrawable(drawarray);
        // The inset is applied only to layer 0, so the outline is pulled in 2 dp at top and bottom
        // while the arrow layer uses the full bounds.
        layerdrawable.setLayerInset(0, padl1, padt1, padr1, padb1);            
        ld_dialogs_spinner = layerdrawable;        
    }

    /**
     * Same construction as setBackground_dialogs_spinner, but with the activity divider and icon
     * colours.
     */
    public void setBackground_activity_spinner()
    {
        float rad1 = 5*metricsDensity;
        float topinset = 1*metricsDensity;
        int padl1 = 0; int padt1 = (int)(2*metricsDensity+0.5);
        int padr1 = 0; int padb1 = (int)(2*metricsDensity+0.5);
        float[] m_arrfTopHalfOuterRadii = {rad1, rad1, 0, 0, rad1, rad1, 0, 0};
        float[] m_arrfBottomHalfOuterRadii = {0, 0, 0, 0, rad1, rad1, rad1, rad1};
        float nTopHalfInset = topinset;
        RectF the_inset = new RectF(nTopHalfInset, nTopHalfInset, nTopHalfInset, nTopHalfInset);
        int m_nTopColor = clr_theme_color_activity_divider;
        RoundRectShape top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, the_inset, m_arrfTopHalfOuterRadii);
        ShapeDrawable top_shape_drawable = new ShapeDrawable (top_round_rect);
        top_shape_drawable.getPaint().setColor(m_nTopColor);

        BitmapDrawable bitmapDrawable = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_activity_icons);
        bitmapDrawable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Drawable[] drawarray = new Drawable[2];
        drawarray[0] = top_shape_drawable;
        drawarray[1] = bitmapDrawable;

        LayerDrawable layerdrawable = new LayerDrawable(drawarray);
        layerdrawable.setLayerInset(0, padl1, padt1, padr1, padb1);            
        ld_activity_spinner = layerdrawable;        
    }

    /**
     * Each getter throws until the matching setBackground_*_spinner() has run.
     */
    public LayerDrawable getBackground_dialogs_spinner() {return (LayerDrawable) ld_dialogs_spinner.getConstantState().newDrawable();}
    public LayerDrawable getBackground_activity_spinner() {return (LayerDrawable) ld_activity_spinner.getConstantState().newDrawable();}

    // Кнопки дозвонщика
    public void setBackground_numpad_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        // The order matters. Pressed beats selected, and selected beats focused, because the first
        // matching state wins. Focused and the wild card both show the normal drawable.
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        numpad_buttons_selector = background_items;
    }
    public StateListDrawable getBackground_numpad_buttons() {return (StateListDrawable) numpad_buttons_selector.getConstantState().newDrawable();}

    public void setBackground_numpad_dialednumber(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        numpad_dialednumber_selector = background_items;
    }
    public StateListDrawable getBackground_numpad_dialednumber() {return (StateListDrawable) numpad_dialednumber_selector.getConstantState().newDrawable();}

    public void setBackground_numpad_addbuttons(Drawable normal, Drawable pressed) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(StateSet.WILD_CARD, normal);
        numpad_addbuttons_selector = background_items;
    }
    public StateListDrawable getBackground_numpad_addbuttons() {return (StateListDrawable) numpad_addbuttons_selector.getConstantState().newDrawable();}

    // Кнопки диалогов
    public void setBackground_dialogs_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        dialogs_buttons_selector = background_items;
    }
    public StateListDrawable getBackground_dialogs_buttons() {return (StateListDrawable) dialogs_buttons_selector.getConstantState().newDrawable();}

    // mode: 1 - normal, 2 - selected, 3 - pressed
    public LayerDrawable createBackground_dialogs_buttons_internal(int mode) 
    {
        int padl1 = 0; int padt1 = (int)(2*metricsDensity+0.5);
        int padr1 = 0; int padb1 = (int)(2*metricsDensity+0.5);
        float rad1 = 5*metricsDensity;
        // At density 2.0, mode 2 gives a 4 px inset, so the ring is 4 px thick.
        float topinset = mode*metricsDensity;
        float[] m_arrfTopHalfOuterRadii;
        m_arrfTopHalfOuterRadii =    new float[] {rad1, rad1, 0, 0, rad1, rad1, 0, 0};
        RectF the_inset;
        the_inset = new RectF(topinset, topinset, topinset, topinset);
        RoundRectShape top_round_rect;
        ShapeDrawable top_shape_drawable;
        // mode 3 passes no inner rect and no inner radii, so the shape is filled solid. This is
        // the pressed look. Any value other than 3 draws a ring as thick as the mode in dp.
        top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, mode == 3 ? null : the_inset, mode == 3 ? null : m_arrfTopHalfOuterRadii);
        top_shape_drawable = new ShapeDrawable (top_round_rect);
        top_shape_drawable.getPaint().setColor(clr_theme_color_dialog_divider);
        Drawable[] drawarray = new Drawable[1];
        drawarray[0] = top_shape_drawable;
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);
        layerdrawable.setLayerInset(0, padl1, padt1, padr1, padb1);
        return layerdrawable;
    }           

    public void setBackground_dialogs_buttons_internal()
    {
        StateListDrawable background_items = new StateListDrawable();
        // Each state gets its own LayerDrawable instance, so states do not share bounds.
        background_items.addState(new int[] {android.R.attr.state_pressed}, createBackground_dialogs_buttons_internal(3)); 
        background_items.addState(new int[] {android.R.attr.state_selected}, createBackground_dialogs_buttons_internal(2));
        background_items.addState(new int[] {android.R.attr.state_focused}, createBackground_dialogs_buttons_internal(1));
        background_items.addState(StateSet.WILD_CARD, createBackground_dialogs_buttons_internal(1));
        dialogs_buttons_internal_selector = background_items;        
    }
    public StateListDrawable getBackground_dialogs_buttons_internal() {return (StateListDrawable) dialogs_buttons_internal_selector.getConstantState().newDrawable();}

    // Тёмные кнопки
    public void setBackground_headerfooter_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        dark_buttons_selector = background_items;
    }
    public StateListDrawable getBackground_headerfooter_buttons()
    {
        return (StateListDrawable) dark_buttons_selector.getConstantState().newDrawable();
    }

    public Drawable getBackground_top_navigaror_menu_other_screens()
    {
        // Uses the user's configured background when change_background is set. Otherwise it
        // returns a fresh copy of the default. top_menu_default_background must be set when
        // change_background is false, and cbs_headerfooter_other_screens must never be null.
        return (cbs_headerfooter_other_screens.change_background ? cbs_headerfooter_other_screens.getBackgroundDrawable() : top_menu_default_background.getConstantState().newDrawable());
    }

    public void setBackground_bottommenu_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        bottommenu_buttons_selector = background_items;
    }

    /**
     * Setting a background can replace the view's padding with the drawable's own padding. When
     * bForce is false, the old padding is put back, so layout does not shift with the theme.
     */
    public void setBackgroundDrawable(View view, Drawable drawable, boolean bForce)
    {
        if(bForce)
        {
            view.setBackgroundDrawable(drawable);            
        }
        else
        {
            int nPaddingLeftBefore = view.getPaddingLeft();
            int nPaddingTopBefore = view.getPaddingTop();
            int nPaddingRightBefore = view.getPaddingRight();
            int nPaddingBottomBefore = view.getPaddingBottom();
            
            view.setBackgroundDrawable(drawable);
            
            int nPaddingLeftAfter = view.getPaddingLeft();
            int nPaddingTopAfter = view.getPaddingTop();
            int nPaddingRightAfter = view.getPaddingRight();
            int nPaddingBottomAfter = view.getPaddingBottom();
            
            // The non-short-circuit | evaluates every comparison. The result is the same as ||,
            // because all operands are plain comparisons.
            if(nPaddingLeftBefore != nPaddingLeftAfter | nPaddingTopBefore != nPaddingTopAfter | nPaddingRightBefore != nPaddingRightAfter | nPaddingBottomBefore != nPaddingBottomAfter)
            {
                // setPadding runs only when a value really changed, which avoids a needless
                // relayout.
                view.setPadding(nPaddingLeftBefore, nPaddingTopBefore, nPaddingRightBefore, nPaddingBottomBefore);                                    
            }
        }
    }

    public void setMainActivityTopMenuLinearLayoutHeight(LinearLayout linearLayout, int nHeight)
    {
        // nHeight is in dp and is truncated, not rounded, to pixels. For example, 48 dp at density
        // 1.5 gives 72 px. This replaces any existing layout params with fresh LinearLayout params
        // at full width.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(nHeight * metricsDensity)));
    }

    public View initTransparentNavBar(Activity activity, ListView listView)
    {
        // These overloads fill the unused arguments with null and false and defer to the full
        // initTransparentNavBar.
        return initTransparentNavBar(activity, listView, null, null, null, null, false);
    }

    public View initTransparentNavBar(Activity activity, ListView listView, ListView listViewMain)
    {
        return initTransparentNavBar(activity, listView, listViewMain, null, null, null, false);
    }

    public View initTransparentNavBar(Activity activity, ListView listView, LinearLayout top_menu)
    {
        return initTransparentNavBar(activity, listView, null, top_menu, null, null, false);
    }

    /**
     * Shorthand for screens with no list or layout that needs bottom padding; only the two margin
     * views are switched.
     */
    public View initTransparentNavBar(Activity activity, View linearLayoutBottomTransparentMargin, View linearLayoutBottomNoTransparentMargin, boolean isSoftKeyboardShow) {
        return initTransparentNavBar(activity, null, null, null, linearLayoutBottomTransparentMargin, linearLayoutBottomNoTransparentMargin, isSoftKeyboardShow);
    }

    /**
     * Returns the overlay view only when it is shown over a transparent bar, otherwise null; null
     * also when the layout has no such view. Passing null for any list or layout skips it.
     */
    public View initTransparentNavBar(Activity activity, ListView listView, ListView listView2, LinearLayout linearLayout, View linearLayoutBottomTransparentMargin, View linearLayoutBottomNoTransparentMargin, boolean isSoftKeyboardShow) {
        View bottom_navigator_transparent_navbar = activity.findViewById(R.id.bottom_navigator_transparent_navbar);
        if (bottom_navigator_transparent_navbar == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int mDisplayWidth = display.getWidth();
        int mDisplayModeInt = display.getHeight();
        // Portrait is decided by comparing raw width and height, so a square display counts as
        // landscape and keeps the bar opaque.
        boolean mDisplayModePortrait = mDisplayWidth < mDisplayModeInt;
        // The transparent bar needs every condition at once: both bar-visibility flags, portrait,
        // API 21 or later, and the transparent option without the coloured variant.
        boolean disableTransparentNavbar = true;
        if (Utils.navigationBarVisible && Utils.mainWindowsNavigationBarVisible  && mDisplayModePortrait  && Build.VERSION.SDK_INT >= 21 && myApplication.themeDrawables.transparent_navigation_bar && !myApplication.themeDrawables.transparent_navigation_bar_colored) {
            disableTransparentNavbar = false;
        }
        if (disableTransparentNavbar) {
            // 8 is View.GONE and 0 is View.VISIBLE, here and below.
            bottom_navigator_transparent_navbar.setVisibility(8);
            if (listView != null) {
                // Padding is reset to zero so a view that was padded by an earlier call in
                // transparent mode loses its inset.
                listView.setClipToPadding(false);
                listView.setPadding(0, 0, 0, 0);
            }
            if (listView2 != null) {
                listView2.setClipToPadding(false);
                listView2.setPadding(0, 0, 0, 0);
            }
            if (linearLayout != null) {
                linearLayout.setPadding(0, 0, 0, 0);
            }
            // The two margin views are toggled only as a pair; if either is null, neither is
            // touched.
            if (!(linearLayoutBottomTransparentMargin == null || linearLayoutBottomNoTransparentMargin == null)) {
                linearLayoutBottomTransparentMargin.setVisibility(8);
                linearLayoutBottomNoTransparentMargin.setVisibility(0);
            }
            return null;
        } if (myApplication.themeDrawables.cbs_bottommenu_other_screens.change_background) {
            bottom_navigator_transparent_navbar.setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_other_screens.getBackgroundDrawable());
        }
        // The overlay is hidden while the keyboard is up, but the list padding below is still
        // applied.
        if (isSoftKeyboardShow) {
            bottom_navigator_transparent_navbar.setVisibility(8);
        } else {
            bottom_navigator_transparent_navbar.setVisibility(0);
        }
        if (listView != null) {
            // Turning off clipToPadding lets rows scroll under the translucent bar while the last
            // row can still scroll clear of it.
            listView.setClipToPadding(false);
            listView.setPadding(0, 0, 0, Utils.navigarionBarHeight);
        }
        if (listView2 != null) {
            listView2.setClipToPadding(false);
            listView2.setPadding(0, 0, 0, Utils.navigarionBarHeight);
        }
        if (linearLayout != null) {
            linearLayout.setPadding(0, 0, 0, Utils.navigarionBarHeight);
        }
        if (!(linearLayoutBottomTransparentMargin == null || linearLayoutBottomNoTransparentMargin == null)) {
            linearLayoutBottomTransparentMargin.setVisibility(0);
            linearLayoutBottomNoTransparentMargin.setVisibility(8);
        }
        return bottom_navigator_transparent_navbar;
    }

    /**
     * Uses the default more and add icons and lets the on-screen menu button be hidden.
     */
    public void setActivityHeader(Activity activity, View.OnClickListener onClickListener, int headerTitle, boolean mIsTalkbackActive) {
        setActivityHeader(activity, onClickListener, headerTitle, mIsTalkbackActive, true, myApplication.themeDrawables.ic_more_vert, myApplication.themeDrawables.ic_add_circle_outline);
    }

    /**
     * Takes the root view and resources from the activity itself.
     */
    public void setActivityHeader(Activity activity, View.OnClickListener onClickListener, int headerTitle, boolean mIsTalkbackActive, boolean canHideOnScreenButtons, ClassDrawableIcon cdiOptionsMenu, ClassDrawableIcon cdiAddItem) {
        setActivityHeader(activity, activity.getWindow().getDecorView(), activity.getResources(), onClickListener, headerTitle, mIsTalkbackActive, canHideOnScreenButtons, cdiOptionsMenu, cdiAddItem);
    }

    /**
     * Activity may be null for a view not attached to an activity; then theme colours are always
     * forced, content descriptions are skipped and the task bar is left alone. A null activity
     * also makes resources unused.
     */
    public void setActivityHeader(Activity activity, View rootView, Resources resources, View.OnClickListener onClickListener, int headerTitle, boolean mIsTalkbackActive, boolean canHideOnScreenButtons, ClassDrawableIcon cdiOptionsMenu, ClassDrawableIcon cdiAddItem) {
        boolean isActivityUse = activity != null;
        // Colours are written explicitly only when the theme overrides base colours or there is no
        // activity theme to supply them.
        boolean isSetOverridedOrForceColors = myApplication.themeDrawables.isBaseColorsOfThemeOverrided() || !isActivityUse;
        // A custom background takes precedence over the plain activity colour.
        if (myApplication.themeDrawables.cbs_application_other_screens.change_background) {
            rootView.findViewById(R.id.activity_main_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_other_screens.getBackgroundDrawable());
        } else if (isSetOverridedOrForceColors) {
            rootView.findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
        }
        if (isSetOverridedOrForceColors) {
            ((TextView) rootView.findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
            ((TextView) rootView.findViewById(R.id.tv_activity_subtitle)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
        }
        if (!MainActivity.b_forms_background_rounded_edge) {
            rootView.findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(8);
        }
        // The options button is hidden but still wired below, so it keeps its listener if shown
        // later.
        if (!MainActivity.b_menu_button_on_screen && canHideOnScreenButtons) {
            rootView.findViewById(R.id.ib_OptionsMenu).setVisibility(8);
        }
        ImageButton imgbtn = (ImageButton) rootView.findViewById(R.id.ib_OptionsMenu);
        imgbtn.setOnClickListener(onClickListener);
        myApplication.themeDrawables.setBackgroundDrawable(imgbtn, myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);
        imgbtn.setImageDrawable(cdiOptionsMenu.getTopmenuIcon());
        if (mIsTalkbackActive && isActivityUse) {
            imgbtn.setContentDescription(resources.getString(cdiOptionsMenu.nameID));
        }
        imgbtn = (ImageButton) rootView.findViewById(R.id.ib_Backward);
        imgbtn.setOnClickListener(onClickListener);
        myApplication.themeDrawables.setBackgroundDrawable(imgbtn, myApplication.themeDrawables.getBackground_headerfooter_headingslike(), false);
        imgbtn.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
        if (mIsTalkbackActive && isActivityUse) {
            imgbtn.setContentDescription(resources.getString(myApplication.themeDrawables.ic_chevron_left.nameID));
        }
        View v = rootView.findViewById(R.id.top_menu_other_screens_layout);
        if (v != null) {
            v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_top_navigaror_menu_other_screens());
        }
        // Reads this instance's frame settings for the check but applies the drawable from the
        // application-wide instance.
        if (this.cbs_headerfooter_frame_other.change_background) {
            v = rootView.findViewById(R.id.activity_header);
            if (v != null) {
                v.setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_frame_other.getBackgroundDrawable());
            }
        }
        v = rootView.findViewById(R.id.headerTitleSubtitle);
        myApplication.themeDrawables.setBackgroundDrawable(v, myApplication.themeDrawables.getBackground_headerfooter_headingslike(), false);
        v.setOnClickListener(onClickListener);
        // With a dialpad-style top menu, the strip behind a transparent status bar takes the
        // bottom-menu header colour so the two match.
        if (isActivityUse && Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
            rootView.findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
        }
        // Must run after the header strip colour is set, since it works on the same view.
        if (isActivityUse) {
            Utils.setTaskBarTransparent(activity, R.id.activity_header_empty);
        }
        ImageButton imgbtn3 = (ImageButton) rootView.findViewById(R.id.groups_action_add);
        imgbtn3.setImageDrawable(cdiAddItem.getTopmenuIcon());
        imgbtn3.setOnClickListener(onClickListener);
        myApplication.themeDrawables.setBackgroundDrawable(imgbtn3, myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);
        if (mIsTalkbackActive && isActivityUse) {
            imgbtn3.setContentDescription(resources.getString(cdiAddItem.nameID));
        }
        ((TextView) rootView.findViewById(R.id.tv_activity_title)).setText(headerTitle);
    }

    /**
     * Each caller gets its own drawable from the shared constant state, so a state or bounds
     * change on one button does not leak onto others. Throws if the selector was never assigned.
     */
    public StateListDrawable getBackground_bottommenu_buttons() {
        return (StateListDrawable) this.bottommenu_buttons_selector.getConstantState().newDrawable();
    }

    public void setBackground_dialogs_main(Drawable ld) {
        this.bd_dialogs_background = ld;
    }

    /**
     * Returns a fresh instance rather than the stored drawable, because one Drawable can have only
     * one callback view. Throws if no dialog background was set first.
     */
    public Drawable getBackground_dialogs_main() {
        return this.bd_dialogs_background.getConstantState().newDrawable();
    }

    public void setBackground_listview_section(Drawable ld) {
        this.bd_list_section = ld;
    }

    /**
     * Every list section gets its own copy; throws if setBackground_listview_section was never
     * called.
     */
    public Drawable getBackground_listview_section() {
        return this.bd_list_section.getConstantState().newDrawable();
    }

    public void setBackground_listview_section_bottom(Drawable ld) {
        this.bd_list_section_bottom = ld;
    }

    public Drawable getBackground_listview_section_bottom() {
        return this.bd_list_section_bottom.getConstantState().newDrawable();
    }

    public void setBackground_category_preferences(Drawable ld) {
        this.category_bg_background = ld;
    }

    /**
     * Throws if no category background was set.
     */
    public Drawable getBackground_category_preferences() {
        return this.category_bg_background.getConstantState().newDrawable();
    }

    /**
     * Maps a menu type to one of the icon's variants: 0 is the bottom menu, 1 the top menu, 2 the
     * dialpad, 3 settings, 4 white and 5 lists. Any other type returns null, so callers must
     * handle a null result.
     */
    public Drawable getTopBottomMenuActionsIconByType(ClassDrawableIcon cdi, int type) {
        Drawable d;
        switch (type) {
            case 0:
                d = cdi.getBottommenuIcon();
                break;
            case 1:
                d = cdi.getTopmenuIcon();
                break;
            case 2:
                d = cdi.getDialpadIcon();
                break;
            case 3:
                d = cdi.getSettingsIcon();
                break;
            case 4:
                d = cdi.getWhiteIcon();
                break;
            case 5:
                d = cdi.getListsIcon();
                break;
            default:
                d = null;
        }
        return d;
    }

    /**
     * Rebuilds every themed drawable and icon from the current clr_theme_color_* values and
     * MainActivity settings. Call it again after any of those change. The colour fields must be
     * set before the call, since each icon is tinted once here.
     */
    public void setThemeIconsAndDrawables() {

        ////Setup Drawables/////
        //Display number on Dialpad
        drawable_theme_drawable_bg_num_key_down_display = context.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
        // Recolours the drawable's red and green parts to the two theme colours. The pressed-key
        // display uses the bottom-menu colours, while the normal display below uses the numpad
        // colours.
        fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_down_display, clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_icons);

        drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
        fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);

        //Colored icon
        ic_attach_money_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.ic_attach_money_white_48dp, clr_theme_color_preferences_list_icons);
        ic_attach_money_36dp_grey = getBitmapDrawable_WhiteToColor(R.drawable.ic_attach_money_white_48dp, clr_theme_color_preferences_list_icons_disabled);

        //Play/stop icons
        ic_play_arrow_white_48dp = context.getResources().getDrawable(R.drawable.ic_play_arrow_white_48dp).getConstantState().newDrawable().mutate();
        ic_stop_white_48dp = context.getResources().getDrawable(R.drawable.ic_stop_white_48dp).getConstantState().newDrawable().mutate();

        //Preference list icons
        bc_application_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_application_36dp_white, clr_theme_color_preferences_list_icons);
        bc_dialogs_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_dialogs_36dp_white, clr_theme_color_preferences_list_icons);
        bc_glassdialogs_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_glassdialogs_36dp_white, clr_theme_color_preferences_list_icons);
        bc_visualhints_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_visualhints_36dp_white, clr_theme_color_preferences_list_icons);

        bc_headerfooter_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_headerfooter_36dp_white, clr_theme_color_preferences_list_icons);
        bc_bottommenu_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_bottommenu_36dp_white, clr_theme_color_preferences_list_icons);
        bc_lists_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_lists_36dp_white, clr_theme_color_preferences_list_icons);
        bc_numpad_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_numpad_36dp_white, clr_theme_color_preferences_list_icons);
        bc_mainmenu_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_mainmenu_36dp_white, clr_theme_color_preferences_list_icons);

        icons_calltypes_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_calltypes_36dp_white, clr_theme_color_preferences_list_icons);
        icons_main_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_main_36dp_white, clr_theme_color_preferences_list_icons);
        icons_sim12_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_sim12_36dp_white, clr_theme_color_preferences_list_icons);
        icons_switchs_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_switchs_36dp_white, clr_theme_color_preferences_list_icons);

        ic_reorder_icon_24dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.ic_reorder_icon_white_24dp, clr_theme_color_preferences_list_icons);

        //Setup all ClassDrawableIcon Icons
        arrayListClassDrawableIcons.clear();

        ic_grade = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_favorites, R.drawable.ic_grade_white_48dp, "favorites", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_grade);

        ic_history = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_history, R.drawable.ic_history_white_48dp, "history", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_history);

        ic_person = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_contacts, R.drawable.ic_person_white_48dp, "contacts", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_person);

        ic_next_mode = new ClassDrawableIcon(this, 0, R.string.next_mode, R.drawable.ic_next_mode_white_48dp, "ic_next_mode", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_next_mode);

        ic_prev_mode = new ClassDrawableIcon(this, 0, R.string.previous_mode, R.drawable.ic_prev_mode_white_48dp, "ic_prev_mode", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_prev_mode);

        ic_keyboard = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_keypad, R.drawable.ic_keyboard_white_48dp, "dialpad", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_keyboard);

        ic_keyboard_hide = new ClassDrawableIcon(this, 0, R.string.bottom_menu_kbd_hide_select_icon_title, R.drawable.ic_keyboard_hide_white_48dp, "kbd_hide", new boolean[]{true, true, true}, new int[]{R.drawable.ic_keyboard_hide_white_54dp});
        arrayListClassDrawableIcons.add(ic_keyboard_hide);

        ic_keyboard_show = new ClassDrawableIcon(this, 0, R.string.bottom_menu_kbd_show_select_icon_title, R.drawable.ic_keyboard_show_white_48dp, "kbd_show", new boolean[]{true, true, true}, new int[]{R.drawable.ic_keyboard_show_white_54dp});
        arrayListClassDrawableIcons.add(ic_keyboard_show);

        // ic_call is the only call icon built with the extra trailing boolean array in this group.
        // The SIM icons below are built the same way.
        ic_call = new ClassDrawableIcon(this, 0, R.string.bottom_menu_call_select_icon_title, R.drawable.ic_call_white_48dp, "call", new boolean[]{true, true, true, false, true}, new int[]{R.drawable.ic_call_white_54dp, -1, -1, R.drawable.ic_call_white_36dp}, false,
                new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_call);

        ic_dialing = new ClassDrawableIcon(this, 0, R.string.dialing, R.drawable.ic_call_dialing_white_48dp, "dialing", null);
        arrayListClassDrawableIcons.add(ic_dialing);

        ic_ring = new ClassDrawableIcon(this, 0, R.string.ring, R.drawable.ic_ring_volume_white_48dp, "ring", null);
        arrayListClassDrawableIcons.add(ic_ring);

        ic_call_number = new ClassDrawableIcon(this, 0, R.string.action_call_number, R.drawable.ic_call_number_white_48dp, "call_number", new boolean[]{true}, new int[]{R.drawable.ic_call_number_white_54dp});
        arrayListClassDrawableIcons.add(ic_call_number);

        ic_directions = new ClassDrawableIcon(this, 0, R.string.quick_navigator_title, R.drawable.ic_directions_white_48dp, "directions", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_directions);

        ic_search = new ClassDrawableIcon(this, 0, R.string.full_text_search_title, R.drawable.ic_search_white_48dp, "search", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_search);

        ic_chevron_left = new ClassDrawableIcon(this, 0, R.string.backward, R.drawable.ic_chevron_left_white_48dp, "chevron_left", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_chevron_left);

        ic_person_add = new ClassDrawableIcon(this, 0, R.string.action_create_new_contact, R.drawable.ic_person_add_white_48dp, "person_add", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_person_add);

        ic_star_outline = new ClassDrawableIcon(this, 0, R.string.action_add_to_favorites, R.drawable.ic_star_outline_white_48dp, "star_outline", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_star_outline);

        ic_star = new ClassDrawableIcon(this, 0, R.string.action_delete_from_favorites, R.drawable.ic_star_white_48dp, "star", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_star);

        ic_add_circle_outline = new ClassDrawableIcon(this, 0, R.string.new_title, R.drawable.ic_add_circle_outline_white_48dp, "add_circle_outline", new boolean[]{true, false, true, false, false, true, false, false, true});
        arrayListClassDrawableIcons.add(ic_add_circle_outline);

        ic_add_favorites = new ClassDrawableIcon(this, 0, R.string.action_add_to_favorites, R.drawable.ic_add_favorites_white_36dp, "add_favorites", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_add_favorites);

        ic_cached = new ClassDrawableIcon(this, 0, R.string.refresh, R.drawable.ic_cached_white_48dp, "cached", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_cached);

        ic_more_vert = new ClassDrawableIcon(this, 0, R.string.menu, R.drawable.ic_more_vert_white_48dp, "more_vert", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_more_vert);

        ic_sort = new ClassDrawableIcon(this, 0, R.string.title_grouping, R.drawable.ic_sort_white_48dp, "sort", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_sort);

        ic_visibility = new ClassDrawableIcon(this, 0, R.string.title_visibility, R.drawable.ic_visibility_white_48dp, "visibility", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_visibility);

        ic_filter = new ClassDrawableIcon(this, 0, R.string.title_filtering, R.drawable.ic_filter_list_white_48dp, "filter", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_filter);

        ic_hide_invisible = new ClassDrawableIcon(this, 0, R.string.invisible_hide, R.drawable.ic_hide_invisible_white_36dp, "hide_invisible", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_hide_invisible);

        ic_show_invisible = new ClassDrawableIcon(this, 0, R.string.invisible_show, R.drawable.ic_show_invisible_white_36dp, "show_invisible", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_show_invisible);

        ic_hide_empty_groups = new ClassDrawableIcon(this, 0, R.string.empty_groups_hide, R.drawable.ic_hide_empty_groups_white_36dp, "hide_empty_groups", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_hide_empty_groups);

        ic_show_empty_groups = new ClassDrawableIcon(this, 0, R.string.empty_groups_show, R.drawable.ic_show_empty_groups_white_36dp, "show_empty_groups", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_show_empty_groups);

        ic_disable_filter_by_group = new ClassDrawableIcon(this, 0, R.string.disable_filter_by_group, R.drawable.ic_disable_group_filter_white_48dp, "disable_filter_by_group", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_disable_filter_by_group);

        ic_hide_deleted = new ClassDrawableIcon(this, 0, R.string.deleted_hide, R.drawable.ic_hide_deleted_white_36dp, "hide_deleted", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_hide_deleted);

        ic_show_deleted = new ClassDrawableIcon(this, 0, R.string.deleted_show, R.drawable.ic_show_deleted_white_36dp, "show_deleted", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_show_deleted);

        ic_arrow_back = new ClassDrawableIcon(this, 0, R.string.close, R.drawable.ic_arrow_back_white_36dp, "arrow_back", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_arrow_back);

        ic_delete = new ClassDrawableIcon(this, 0, R.string.delete_title, R.drawable.ic_delete_white_36dp, "delete", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_delete);

        ic_undelete = new ClassDrawableIcon(this, 0, R.string.alertdialog_undelete_group, R.drawable.ic_undelete_white_36dp, "undelete", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_undelete);

        ic_check = new ClassDrawableIcon(this, 0, R.string.check, R.drawable.ic_check_box_white_36dp, "check", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_check);

        ic_uncheck = new ClassDrawableIcon(this, 0, R.string.uncheck, R.drawable.ic_check_box_outline_blank_white_36dp, "uncheck", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_uncheck);

        ic_undo = new ClassDrawableIcon(this, 0, R.string.undo, R.drawable.ic_undo_white_48dp, "undo", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_undo);

        ic_backspace = new ClassDrawableIcon(this, 0, R.string.backspace, R.drawable.ic_backspace_white_48dp, "backspace", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_backspace);

        ic_edit = new ClassDrawableIcon(this, 0, R.string.edit_title, R.drawable.ic_edit_white_48dp, "edit", new boolean[]{false, true, true});
        arrayListClassDrawableIcons.add(ic_edit);

        ic_multiselect_on = new ClassDrawableIcon(this, 0, R.string.multiselect_on, R.drawable.ic_muiltiselect_on_white_48dp, "multiselect_on", new boolean[]{false, true, true});
        arrayListClassDrawableIcons.add(ic_multiselect_on);

        ic_multiselect_off = new ClassDrawableIcon(this, 0, R.string.multiselect_off, R.drawable.ic_muiltiselect_off_white_48dp, "multiselect_off", new boolean[]{false, true, true});
        arrayListClassDrawableIcons.add(ic_multiselect_off);

        ic_done = new ClassDrawableIcon(this, 0, R.string.apply, R.drawable.ic_done_white_36dp, "done", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_done);

        ic_keyboard_voice = new ClassDrawableIcon(this, 0, R.string.action_voice_search_and_dialing, R.drawable.ic_keyboard_voice_white_48dp, "keyboard_voice", new boolean[]{true}, new int[]{R.drawable.ic_keyboard_voice_white_54dp});
        arrayListClassDrawableIcons.add(ic_keyboard_voice);

        ic_space_bar = new ClassDrawableIcon(this, 0, R.string.spacebar, R.drawable.ic_space_bar_white_48, "space_bar", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_space_bar);

        ic_arrow_drop_down = new ClassDrawableIcon(this, 0, R.string.context_menu, R.drawable.ic_arrow_drop_down_white_48dp, "arrow_drop_down", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_arrow_drop_down);

        ic_substitute_number = new ClassDrawableIcon(this, 0, R.string.substitution_of_phone_number, R.drawable.ic_substitute_number_white_48dp, "substitute_number", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_substitute_number);

        ic_chevron_right = new ClassDrawableIcon(this, 0, R.string.show_details, R.drawable.ic_chevron_right_white_48dp, "chevron_right", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_chevron_right);

        ic_phones = new ClassDrawableIcon(this, 0, R.string.communication_channels_title, R.drawable.ic_action_numbers_list_white_48dp, "phones", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_phones);

        ic_contact_card = new ClassDrawableIcon(this, 0, R.string.contact_card, R.drawable.ic_contacts_white_48dp, "contact_card", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_contact_card);

        ic_textsms = new ClassDrawableIcon(this, 0, R.string.sms, R.drawable.ic_textsms_white_48dp, "textsms", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_textsms);

        ic_textsms_number = new ClassDrawableIcon(this, 0, R.string.sms_number, R.drawable.ic_textsms_dialed_white_48dp, "textsms_number", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_textsms_number);

        ic_chat = new ClassDrawableIcon(this, 0, R.string.contact_details_im, R.drawable.ic_chat_white_48dp, "chat", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_chat);

        ic_email = new ClassDrawableIcon(this, 0, R.string.contact_details_email, R.drawable.ic_email_white_48dp, "email", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_email);

        ic_event = new ClassDrawableIcon(this, 0, R.string.contact_details_events, R.drawable.ic_event_white_48dp, "event", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_event);

        ic_event_available = new ClassDrawableIcon(this, 0, R.string.processed_event, R.drawable.ic_event_available_white_48dp, "event_available", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_event_available);

        ic_link = new ClassDrawableIcon(this, 0, R.string.contact_details_website, R.drawable.ic_link_white_48dp, "link", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_link);

        ic_map = new ClassDrawableIcon(this, 0, R.string.contact_details_postal_address, R.drawable.ic_map_white_48dp, "map", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_map);

        ic_note = new ClassDrawableIcon(this, 0, R.string.note_title, R.drawable.ic_action_note_white_48dp, "note", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_note);

        ic_organization = new ClassDrawableIcon(this, 0, R.string.contact_details_organization, R.drawable.ic_action_organization_white_48dp, "organization", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_organization);

        ic_group = new ClassDrawableIcon(this, 0, R.string.contact_details_groups, R.drawable.ic_group_white_48dp, "group", new boolean[]{true, true, true});
        arrayListClassDrawableIcons.add(ic_group);

        ic_people_outline = new ClassDrawableIcon(this, 0, R.string.dialrules_zone_account, R.drawable.ic_people_outline_white_48dp, "people_outline", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_people_outline);

        ic_person_outline = new ClassDrawableIcon(this, 0, R.string.dialrules_zone_contact, R.drawable.ic_person_outline_white_48dp, "person_outline", new boolean[]{false, true});
        arrayListClassDrawableIcons.add(ic_person_outline);

        ic_folder = new ClassDrawableIcon(this, 0, R.string.folder, R.drawable.ic_folder_white_36dp, "folder", new boolean[]{false, false, true, false, false, false, false, false, true});
        arrayListClassDrawableIcons.add(ic_folder);

        ic_format_color_fill = new ClassDrawableIcon(this, 0, R.string.background, R.drawable.ic_format_color_fill_white_48dp, "format_color_fill", new boolean[]{false, false, true});
        arrayListClassDrawableIcons.add(ic_format_color_fill);

        ic_quick_contacts_dialer = new ClassDrawableIcon(this, 0, R.string.speed_dial_screen_title, R.drawable.ic_quick_contacts_dialer_white_48dp, "quick_contacts_dialer", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_quick_contacts_dialer);

        ic_dialing_rules = new ClassDrawableIcon(this, 0, R.string.dial_rules_title, R.drawable.ic_dialing_rules_white_48dp, "dialing_rules", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_dialing_rules);

        ic_formatting_rules = new ClassDrawableIcon(this, 0, R.string.formatting_rules_title, R.drawable.ic_formatting_rules_white_48dp, "formatting_rules", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_formatting_rules);

        ic_voicemail = new ClassDrawableIcon(this, 0, R.string.button_voice_mail, R.drawable.ic_voicemail_white_48dp, "voicemail", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_voicemail);

        //Dialpad buttons
        ic_button0 = new ClassDrawableIcon(this, 0, R.string.button0, R.drawable.ic_button0_white_48dp, "button0", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button0);
        ic_button1 = new ClassDrawableIcon(this, 0, R.string.button1, R.drawable.ic_button1_white_48dp, "button1", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button1);
        ic_button2 = new ClassDrawableIcon(this, 0, R.string.button2, R.drawable.ic_button2_white_48dp, "button2", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button2);
        ic_button3 = new ClassDrawableIcon(this, 0, R.string.button3, R.drawable.ic_button3_white_48dp, "button3", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button3);
        ic_button4 = new ClassDrawableIcon(this, 0, R.string.button4, R.drawable.ic_button4_white_48dp, "button4", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button4);
        ic_button5 = new ClassDrawableIcon(this, 0, R.string.button5, R.drawable.ic_button5_white_48dp, "button5", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button5);
        ic_button6 = new ClassDrawableIcon(this, 0, R.string.button6, R.drawable.ic_button6_white_48dp, "button6", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button6);
        ic_button7 = new ClassDrawableIcon(this, 0, R.string.button7, R.drawable.ic_button7_white_48dp, "button7", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button7);
        ic_button8 = new ClassDrawableIcon(this, 0, R.string.button8, R.drawable.ic_button8_white_48dp, "button8", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button8);
        ic_button9 = new ClassDrawableIcon(this, 0, R.string.button9, R.drawable.ic_button9_white_48dp, "button9", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_button9);
        ic_buttonplus = new ClassDrawableIcon(this, 0, R.string.buttonplus, R.drawable.ic_buttonplus_white_48dp, "buttonplus", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_buttonplus);
        ic_buttonstar = new ClassDrawableIcon(this, 0, R.string.buttonstar, R.drawable.ic_buttonstar_white_48dp, "buttonstar", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_buttonstar);
        ic_buttonpound = new ClassDrawableIcon(this, 0, R.string.buttonpound, R.drawable.ic_buttonpound_white_48dp, "buttonpound", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_buttonpound);
        ic_buttonP = new ClassDrawableIcon(this, 0, R.string.buttonp, R.drawable.ic_buttonp_white_48dp, "buttonp", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_buttonP);
        ic_buttonW = new ClassDrawableIcon(this, 0, R.string.buttonw, R.drawable.ic_buttonw_white_48dp, "buttonw", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_buttonW);
        ic_buttonspace = new ClassDrawableIcon(this, 0, R.string.buttonspace, R.drawable.ic_buttonspace_white_48dp, "buttonspace", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_buttonspace);
        ic_block_white = new ClassDrawableIcon(this, 0, R.string.hide_button, R.drawable.ic_block_white_48dp, "block_white", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_block_white);
        ic_visiblity_off = new ClassDrawableIcon(this, 0, R.string.invisible_button, R.drawable.ic_visibility_off_white_48dp, "visibility_off", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_visiblity_off);

        ic_settings = new ClassDrawableIcon(this, 0, R.string.action_settings, R.drawable.ic_settings_white_48dp, "settings", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_settings);

        ic_help = new ClassDrawableIcon(this, 0, R.string.help, R.drawable.ic_live_help_white_36dp, "live_help", new boolean[]{false, false, false, true});
        arrayListClassDrawableIcons.add(ic_help);

        ic_expand_less = new ClassDrawableIcon(this, 0, R.string.minimize, R.drawable.ic_expand_less_white_48dp, "ic_expand_less", new boolean[]{false, false, false, true});
        arrayListClassDrawableIcons.add(ic_expand_less);

        ic_expand_more = new ClassDrawableIcon(this, 0, R.string.maximize, R.drawable.ic_expand_more_white_48dp, "ic_expand_more", new boolean[]{false, false, false, true});
        arrayListClassDrawableIcons.add(ic_expand_more);

        ic_none = new ClassDrawableIcon(this, 0, R.string.none, R.drawable.ic_action_none_white_48dp, "none", new boolean[]{true, true});
        arrayListClassDrawableIcons.add(ic_none);

        // The second argument is 1 here, not 0, for all four SIM icons. Call-log icons use 2, the
        // small checkbox and radio icons use 3, and the contact picture uses 6.
        ic_call_sim1 = new ClassDrawableIcon(this, 1, R.string.bottom_menu_call_sim1_select_icon_title, R.drawable.ic_call_sim1_white_48dp, "call_sim1", new boolean[]{true, true, true}, null, false,
                new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_call_sim1);

        ic_call_sim2 = new ClassDrawableIcon(this, 1, R.string.bottom_menu_call_sim2_select_icon_title, R.drawable.ic_call_sim2_white_48dp, "call_sim2", new boolean[]{true, true, true}, null, false,
                new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_call_sim2);

        ic_call_sim1_number = new ClassDrawableIcon(this, 1, R.string.call_number_over_sim1, R.drawable.ic_call_sim1_number_white_48dp, "call_sim1_number", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_call_sim1_number);

        ic_call_sim2_number = new ClassDrawableIcon(this, 1, R.string.call_number_over_sim2, R.drawable.ic_call_sim2_number_white_48dp, "call_sim2_number", new boolean[]{true});
        arrayListClassDrawableIcons.add(ic_call_sim2_number);

        //Call log icons
        ic_call_received = new ClassDrawableIcon(this, 2, R.string.incoming_call_completed, R.drawable.ic_call_received_white_36dp, "call_received",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_received_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_received);

        ic_call_missed = new ClassDrawableIcon(this, 2, R.string.incoming_call_missed, R.drawable.ic_call_missed_white_36dp, "call_missed",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_missed_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_missed);

        ic_call_rejected = new ClassDrawableIcon(this, 2, R.string.incoming_call_rejected, R.drawable.ic_call_rejected_white_36dp, "call_rejected",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_rejected_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_rejected);

        ic_call_blocked = new ClassDrawableIcon(this, 2, R.string.incoming_call_blocked, R.drawable.ic_call_blocked_white_36dp, "call_blocked",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_blocked_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_blocked);

        ic_call_answer_externally = new ClassDrawableIcon(this, 2, R.string.incoming_call_answer_externally, R.drawable.ic_call_answer_externally_white_36dp, "call_answer_externally",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_answer_externally_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_answer_externally);

        ic_call_made = new ClassDrawableIcon(this, 2, R.string.outgoing_call_сompleted, R.drawable.ic_call_made_white_36dp, "call_made",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_made_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_made);

        ic_call_outgoing_missed = new ClassDrawableIcon(this, 2, R.string.outgoing_call_not_answered, R.drawable.ic_call_outgoing_missed_white_36dp, "call_outgoing_missed",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_outgoing_missed_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_outgoing_missed);

        ic_call_outgoing_busy = new ClassDrawableIcon(this, 2, R.string.outgoing_call_busy, R.drawable.ic_call_outgoing_busy_white_36dp, "call_outgoing_busy",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_outgoing_busy_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_outgoing_busy);

        ic_call_outgoing_cancelled = new ClassDrawableIcon(this, 2, R.string.outgoing_call_cancelled, R.drawable.ic_call_outgoing_cancelled_white_36dp, "call_outgoing_cancelled",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_outgoing_cancelled_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_outgoing_cancelled);

        ic_call_outgoing_rejected = new ClassDrawableIcon(this, 2, R.string.outgoing_call_rejected, R.drawable.ic_call_outgoing_rejected_white_36dp, "call_outgoing_rejected",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_outgoing_rejected_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_outgoing_rejected);

        ic_call_voicemail = new ClassDrawableIcon(this, 2, R.string.voice_mail, R.drawable.ic_call_voicemail_white_36dp, "call_voicemail",
                new boolean[]{false, false, false, false, false, false, true}, new int[]{-1, R.drawable.ic_call_voicemail_white_36dp});
        arrayListClassDrawableIcons.add(ic_call_voicemail);

        ic_add_circle = new ClassDrawableIcon(this, 3, R.string.plus, R.drawable.ic_add_circle_white_24dp, "add_circle", new boolean[]{false, false, true, true}, new int[]{-1, -1, R.drawable.ic_add_circle_white_24dp});
        arrayListClassDrawableIcons.add(ic_add_circle);

        ic_remove_circle = new ClassDrawableIcon(this, 3, R.string.minus, R.drawable.ic_remove_circle_white_24dp, "remove_circle", new boolean[]{false, false, true, true}, new int[]{-1, -1, R.drawable.ic_remove_circle_white_24dp});
        arrayListClassDrawableIcons.add(ic_remove_circle);

        ic_check_box_on = new ClassDrawableIcon(this, 3, R.string.checkbox_on, R.drawable.ic_check_box_white_24dp, "check_box", new boolean[]{false, true, true, true, false, false, false, true, true}, new int[]{-1, -1, R.drawable.ic_check_box_white_24dp});
        arrayListClassDrawableIcons.add(ic_check_box_on);

        ic_check_box_off = new ClassDrawableIcon(this, 3, R.string.checkbox_off, R.drawable.ic_check_box_outline_blank_white_24dp, "check_box_outline", new boolean[]{false, true, true, true, false, false, false, true, true}, new int[]{-1, -1, R.drawable.ic_check_box_outline_blank_white_24dp});
        arrayListClassDrawableIcons.add(ic_check_box_off);

        ic_radio_button_on = new ClassDrawableIcon(this, 3, R.string.radiobutton_on, R.drawable.ic_radio_button_on_white_24dp, "radio_button_on", new boolean[]{false, true, true, true, false, false, false, true, true}, new int[]{-1, -1, R.drawable.ic_radio_button_on_white_24dp});
        arrayListClassDrawableIcons.add(ic_radio_button_on);

        ic_radio_button_off = new ClassDrawableIcon(this, 3, R.string.radiobutton_off, R.drawable.ic_radio_button_off_white_24dp, "radio_button_off", new boolean[]{false, true, true, true, false, false, false, true, true}, new int[]{-1, -1, R.drawable.ic_radio_button_off_white_24dp});
        arrayListClassDrawableIcons.add(ic_radio_button_off);

        // This is the only icon built with both arrays null.
        ic_contact_list_picture = new ClassDrawableIcon(this, 6, R.string.contact_list_picture_title, R.drawable.ic_contact_list_picture, "contact_list_picture", null, null);
        arrayListClassDrawableIcons.add(ic_contact_list_picture);


        //Add a black drop shadow to call type icons
        if (MainActivity.shadow_call_type_icons) {
            // Shadows go on before the colour fill further down, so the fill acts on the icon that
            // already carries the shadow. The same guard applies in both passes: a custom icon is
            // changed only when colorize_custom_icons_of_theme[2] is set. -16777216 is opaque
            // black (0xFF000000) as an ARGB int.
            if (colorize_custom_icons_of_theme[2] || !ic_call_made.isCustomIcon)
                ic_call_made.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_made.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_received.isCustomIcon)
                ic_call_received.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_received.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_missed.isCustomIcon)
                ic_call_missed.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_missed.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_voicemail.isCustomIcon)
                ic_call_voicemail.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_voicemail.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_rejected.isCustomIcon)
                ic_call_rejected.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_rejected.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_blocked.isCustomIcon)
                ic_call_blocked.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_blocked.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_answer_externally.isCustomIcon)
                ic_call_answer_externally.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_answer_externally.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_missed.isCustomIcon)
                ic_call_outgoing_missed.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_outgoing_missed.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_busy.isCustomIcon)
                ic_call_outgoing_busy.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_outgoing_busy.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_rejected.isCustomIcon)
                ic_call_outgoing_rejected.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_outgoing_rejected.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
            if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_cancelled.isCustomIcon)
                ic_call_outgoing_cancelled.setListscallsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable) ic_call_outgoing_cancelled.getListscallsIcon()).getBitmap(),
                        -16777216, MainActivity.shadow_size_call_type_icons)));
        }

        // Each call type uses the user's highlight colour when its MainActivity flag is set, and
        // the fixed ARGB value after the colon otherwise. Keep these guards the same as the shadow
        // guards above, so that one icon never gets only one of the two treatments.
        if (colorize_custom_icons_of_theme[2] || !ic_call_received.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_received.getListscallsIcon(), MainActivity.highlight_calls_incoming_typeicon ? MainActivity.highlight_calls_incoming_typeicon_color : -13990505);
        if (colorize_custom_icons_of_theme[2] || !ic_call_made.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_made.getListscallsIcon(), MainActivity.highlight_calls_outgoing_typeicon ? MainActivity.highlight_calls_outgoing_typeicon_color : -16737676);
        if (colorize_custom_icons_of_theme[2] || !ic_call_missed.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_missed.getListscallsIcon(), MainActivity.highlight_calls_missed_typeicon ? MainActivity.highlight_calls_missed_typeicon_color : -4379064);
        if (colorize_custom_icons_of_theme[2] || !ic_call_voicemail.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_voicemail.getListscallsIcon(), MainActivity.highlight_calls_voicemail_typeicon ? MainActivity.highlight_calls_voicemail_typeicon_color : -7448278);
        if (colorize_custom_icons_of_theme[2] || !ic_call_rejected.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_rejected.getListscallsIcon(), MainActivity.highlight_calls_rejected_typeicon ? MainActivity.highlight_calls_rejected_typeicon_color : -3321568);
        if (colorize_custom_icons_of_theme[2] || !ic_call_blocked.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_blocked.getListscallsIcon(), MainActivity.highlight_calls_blocked_typeicon ? MainActivity.highlight_calls_blocked_typeicon_color : -8885107);
        if (colorize_custom_icons_of_theme[2] || !ic_call_answer_externally.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_answer_externally.getListscallsIcon(), MainActivity.highlight_calls_answer_externally_typeicon ? MainActivity.highlight_calls_answer_externally_typeicon_color : -7448278);
        if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_missed.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_outgoing_missed.getListscallsIcon(), MainActivity.highlight_calls_outgoing_missed_typeicon ? MainActivity.highlight_calls_outgoing_missed_typeicon_color : -4379064);
        if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_busy.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_outgoing_busy.getListscallsIcon(), MainActivity.highlight_calls_outgoing_busy_typeicon ? MainActivity.highlight_calls_outgoing_busy_typeicon_color : -3321568);
        if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_rejected.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_outgoing_rejected.getListscallsIcon(), MainActivity.highlight_calls_outgoing_rejected_typeicon ? MainActivity.highlight_calls_outgoing_rejected_typeicon_color : -4292076);
        if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_cancelled.isCustomIcon)
            fillDrawable_WhiteToColor(ic_call_outgoing_cancelled.getListscallsIcon(), MainActivity.highlight_calls_outgoing_cancelled_typeicon ? MainActivity.highlight_calls_outgoing_cancelled_typeicon_color : -8885107);

        // Dialog icons are all tinted with clr_theme_color_dialog_icons from white source images.
        // A source that is not white will not take the theme colour in the expected way.
        qs_first_last_name_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_first_last_name_36dp_white, clr_theme_color_dialog_icons);
        qs_manual_insert_space_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_manual_insert_space_36dp_white, clr_theme_color_dialog_icons);
        settings_24dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.settings_24dp_white, clr_theme_color_dialog_icons);
        qs_today_events_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_today_events_36dp_white, clr_theme_color_dialog_icons);
        qs_dualsim_support_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dualsim_support_36dp_white, clr_theme_color_dialog_icons);
        qs_direct_call_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_direct_call_36dp_white, clr_theme_color_dialog_icons);
        qs_two_call_buttons_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_two_call_buttons_36dp_white, clr_theme_color_dialog_icons);
        qs_onscreen_buttons_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_onscreen_buttons_36dp_white, clr_theme_color_dialog_icons);
        qs_rounded_edge_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_rounded_edge_36dp_white, clr_theme_color_dialog_icons);
        qs_use_gradient_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_use_gradient_36dp_white, clr_theme_color_dialog_icons);

        //Quick setup icons
        qs_dialpad_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_36dp_white, clr_theme_color_dialog_icons);
        qs_talkback_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_talkback_36dp_white, clr_theme_color_dialog_icons);
        qs_dialpad_10_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_10_36dp_white, clr_theme_color_dialog_icons);
        qs_dialpad_29_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_29_36dp_white, clr_theme_color_dialog_icons);
        qs_dialpad_grid_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_grid_36dp_white, clr_theme_color_dialog_icons);

        qs_dialpad_af_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_af_36dp_white, clr_theme_color_dialog_icons);
        qs_dialpad_af_single_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_af_single_36dp_white, clr_theme_color_dialog_icons);
        qs_dialpad_as_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_as_36dp_white, clr_theme_color_dialog_icons);

        qs_select_theme_catalog_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_catalog_36dp_white, clr_theme_color_dialog_icons);
        qs_select_theme_online_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_online_36dp_white, clr_theme_color_dialog_icons);
        qs_select_theme_palette_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_palette_36dp_white, clr_theme_color_dialog_icons);
        qs_select_theme_settings_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_settings_36dp_white, clr_theme_color_dialog_icons);

        ////Setup StateLists Drawable for CheckBoxes and RadioButtons
        //Dialogs CheckBox
        StateListDrawable checkbox_drawable_dialogs = new StateListDrawable();
        // Order matters: the WILD_CARD entry matches every state set and must stay last. Any entry
        // added after it would never be chosen. Pressed is listed first, so the box shows as
        // checked while touched, even when it is unchecked.
        checkbox_drawable_dialogs.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getDialogsIcon());
        checkbox_drawable_dialogs.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getDialogsIcon());
        checkbox_drawable_dialogs.addState(StateSet.WILD_CARD, ic_check_box_off.getDialogsIcon());
        setCheckbox_drawable_dialogs(checkbox_drawable_dialogs);

        //Preferences CheckBox, disabled icons when not enabled
        StateListDrawable checkbox_drawable_preferences = new StateListDrawable();
        // StateListDrawable picks the first entry whose states all match the view. The enabled
        // entries must stay above the plain pressed, checked and wildcard entries. Otherwise an
        // enabled view would match those first and show the disabled icon.
        checkbox_drawable_preferences.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, ic_check_box_on.getSettingsIcon());
        checkbox_drawable_preferences.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, ic_check_box_on.getSettingsIcon());
        checkbox_drawable_preferences.addState(new int[]{android.R.attr.state_enabled}, ic_check_box_off.getSettingsIcon());
        // These entries are reached only when state_enabled is absent, so a disabled box still
        // shows whether it is checked, using the disabled icons.
        checkbox_drawable_preferences.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getSettingsDisabledIcon());
        checkbox_drawable_preferences.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getSettingsDisabledIcon());
        checkbox_drawable_preferences.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsDisabledIcon());
        setCheckbox_drawable_preferences(checkbox_drawable_preferences);

        //Dialogs RadioButton
        StateListDrawable radiobutton_drawable_dialogs = new StateListDrawable();
        // Radio buttons have no pressed entry, so only state_checked selects the "on" icon. A
        // pressed but unchecked button falls through to the "off" icon.
        radiobutton_drawable_dialogs.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getDialogsIcon());
        radiobutton_drawable_dialogs.addState(StateSet.WILD_CARD, ic_radio_button_off.getDialogsIcon());
        setRadiobutton_drawable_dialogs(radiobutton_drawable_dialogs);

        //Settings CheckBox
        StateListDrawable checkbox_drawable_settings = new StateListDrawable();
        checkbox_drawable_settings.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getSettingsIcon());
        checkbox_drawable_settings.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getSettingsIcon());
        checkbox_drawable_settings.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsIcon());
        setCheckbox_drawable_settings(checkbox_drawable_settings);

        //Settings RadioButton
        StateListDrawable radiobutton_drawable_settings = new StateListDrawable();
        radiobutton_drawable_settings.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getSettingsIcon());
        radiobutton_drawable_settings.addState(StateSet.WILD_CARD, ic_radio_button_off.getSettingsIcon());
        setRadiobutton_drawable_settings(radiobutton_drawable_settings);

        //Checkbox settings_dialogs_checkbox
        StateListDrawable checkbox_drawable_settings_dialogs = new StateListDrawable();
        checkbox_drawable_settings_dialogs.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getSettingsDialogsIcon());
        checkbox_drawable_settings_dialogs.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getSettingsDialogsIcon());
        checkbox_drawable_settings_dialogs.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsDialogsIcon());
        setCheckbox_drawable_settings_dialogs(checkbox_drawable_settings_dialogs);

        //RadioButton settings_dialogs_radiobutton
        StateListDrawable radiobutton_drawable_settings_dialogs = new StateListDrawable();
        radiobutton_drawable_settings_dialogs.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getSettingsDialogsIcon());
        radiobutton_drawable_settings_dialogs.addState(StateSet.WILD_CARD, ic_radio_button_off.getSettingsDialogsIcon());
        setRadiobutton_drawable_settings_dialogs(radiobutton_drawable_settings_dialogs);

        //Activity CheckBox/RadioButton
        StateListDrawable checkbox_drawable_activity = new StateListDrawable();
        checkbox_drawable_activity.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getActivityIcon());
        checkbox_drawable_activity.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getActivityIcon());
        checkbox_drawable_activity.addState(StateSet.WILD_CARD, ic_check_box_off.getActivityIcon());
        setCheckbox_drawable_activity(checkbox_drawable_activity);

        StateListDrawable radiobutton_drawable_activity = new StateListDrawable();
        radiobutton_drawable_activity.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getActivityIcon());
        radiobutton_drawable_activity.addState(StateSet.WILD_CARD, ic_radio_button_off.getActivityIcon());
        setRadiobutton_drawable_activity(radiobutton_drawable_activity);

        StateListDrawable checkbox_drawable_listview = new StateListDrawable();
        checkbox_drawable_listview.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getListsIcon());
        checkbox_drawable_listview.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getListsIcon());
        checkbox_drawable_listview.addState(StateSet.WILD_CARD, ic_check_box_off.getListsIcon());
        setCheckbox_drawable_listview(checkbox_drawable_listview);

        StateListDrawable radiobutton_drawable_listview = new StateListDrawable();
        radiobutton_drawable_listview.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getListsIcon());
        radiobutton_drawable_listview.addState(StateSet.WILD_CARD, ic_radio_button_off.getListsIcon());
        setRadiobutton_drawable_listview(radiobutton_drawable_listview);
    }
	
    /**
     * Maps an action code to its icon. When actionType is 3 or staticIcon is true, every code
     * gives its fixed icon. Otherwise codes 3, 4 and 9 follow the view mode or dialpad state, and
     * dynamic codes ask the activity. Unknown codes, and codes 1000 to 1005 when no activity
     * answers, return null.
     */
    public Drawable getTopBottomMenuActionsIcon(Context context,int actionType,int iViewMode,boolean staticIcon,int onClickAction,int onClickActionNotAvaible,boolean isDialpadShown,Object attachedObject){   	   	
    	// Dynamic buttons that get no icon from an activity fall through to the next case and end in its fallback
    	switch(onClickAction){
    		case 0:
    			return getTopBottomMenuActionsIconByType(ic_grade,actionType);
    		case 1:
    			return getTopBottomMenuActionsIconByType(ic_history,actionType);
    		case 2:
    			return getTopBottomMenuActionsIconByType(ic_person,actionType);
    		case 3:
    			// The static check repeats the check used by the dynamic cases. It keeps settings
    			// lists and fixed icons showing the generic next-mode arrow instead of a mode
    			// icon.
    			if(actionType != 3 && !staticIcon){
    				// show the icon of the next view mode
    				int iVM = iViewMode + 1;
    				if(iVM > 2) iVM = 0;
    				// iViewMode is passed on unchanged. The recursion ends at once, because codes
    				// 0 to 2 return directly.
    				return getTopBottomMenuActionsIcon(context, actionType, iViewMode, staticIcon, iVM, onClickActionNotAvaible, isDialpadShown, attachedObject);
    			}
    			return getTopBottomMenuActionsIconByType(ic_next_mode,actionType);
    		case 4:
    			if(actionType != 3 && !staticIcon){
    				// show the icon of the previous view mode
    				int iVM = iViewMode - 1;
    				if(iVM < 0) iVM = 2;
    				return getTopBottomMenuActionsIcon(context, actionType, iViewMode, staticIcon, iVM, onClickActionNotAvaible, isDialpadShown, attachedObject);
    			}
    			return getTopBottomMenuActionsIconByType(ic_prev_mode,actionType);
    		case 5:
    			return getTopBottomMenuActionsIconByType(ic_directions,actionType);
    		case 6:
    			return getTopBottomMenuActionsIconByType(ic_search,actionType);
    		case 7:
    			return getTopBottomMenuActionsIconByType(ic_keyboard_voice,actionType);
    		case 8:
    			return getTopBottomMenuActionsIconByType(ic_person_add,actionType);
    		case 9:
    			// The icon shows what a tap will do. While the dialpad is shown it offers hide,
    			// and otherwise show.
    			if(actionType != 3 && !staticIcon) return getTopBottomMenuActionsIconByType(isDialpadShown ? ic_keyboard_hide : ic_keyboard_show,actionType);
    			return getTopBottomMenuActionsIconByType(ic_keyboard,actionType);
    		case 10:
    			return getTopBottomMenuActionsIconByType(ic_event,actionType);
    		case 11:
    			return getTopBottomMenuActionsIconByType(ic_sort,actionType);
    		case 12:
    			return getTopBottomMenuActionsIconByType(ic_filter,actionType);
    		case 13:
    			return getTopBottomMenuActionsIconByType(ic_visibility,actionType);
    		case 14:
    			return getTopBottomMenuActionsIconByType(ic_dialing_rules,actionType);
    		case 15:
    			return getTopBottomMenuActionsIconByType(ic_settings,actionType);
    		case 16:
    			return getTopBottomMenuActionsIconByType(ic_more_vert,actionType);
    		case 17:
    			return getTopBottomMenuActionsIconByType(ic_none,actionType);
    		case 18:
    			return getTopBottomMenuActionsIconByType(ic_group,actionType);
    		case 19:
    			return getTopBottomMenuActionsIconByType(ic_keyboard_hide,actionType);
    		case 20:
    			return getTopBottomMenuActionsIconByType(ic_keyboard_show,actionType);
    		case 21:
    			return getTopBottomMenuActionsIconByType(ic_button1,actionType);
    		case 22:
    			return getTopBottomMenuActionsIconByType(ic_button2,actionType);
    		case 23:
    			return getTopBottomMenuActionsIconByType(ic_button3,actionType);
    		case 24:
    			return getTopBottomMenuActionsIconByType(ic_button4,actionType);
    		case 25:
    			return getTopBottomMenuActionsIconByType(ic_button5,actionType);
    		case 26:
    			return getTopBottomMenuActionsIconByType(ic_button6,actionType);
    		case 27:
    			return getTopBottomMenuActionsIconByType(ic_button7,actionType);
    		case 28:
    			return getTopBottomMenuActionsIconByType(ic_button8,actionType);
    		case 29:
    			return getTopBottomMenuActionsIconByType(ic_button9,actionType);
    		case 30:
    			return getTopBottomMenuActionsIconByType(ic_button0,actionType);
    		case 31:
    			return getTopBottomMenuActionsIconByType(ic_voicemail,actionType);
    		// Codes 32 to 39 share one dynamic path. With no MainActivity, and no Preferences
    		// preview to ask, they show ic_buttonstar.
    		case 32:
    		case 33:
    		case 34:
    		case 35:
    		case 36:
    		case 37:
    		case 38:
    		case 39:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_quick_contacts_dialer,actionType);
    			// Only a MainActivity, or the preview held by Preferences, can choose a dynamic
    			// icon. Any other Context, or a Preferences whose mainActivityPreview is null,
    			// goes on to the fallback below.
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			return getTopBottomMenuActionsIconByType(ic_buttonstar,actionType);
    		case 41:
    			return getTopBottomMenuActionsIconByType(ic_buttonstar,actionType);		
    		case 42:
    			return getTopBottomMenuActionsIconByType(ic_buttonpound,actionType);
    		// There is no return at the end of this case. If neither activity is present, it falls
    		// through 44, 40, 45 and on to 51. At each step the same tests fail again, so code 43
    		// ends up showing ic_block_white and not its own icon.
    		case 43:    	
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_backspace,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		// This is part of the fall-through chain from 43 to 51. Any code in this chain that
    		// gets no icon from an activity shows ic_block_white, which is returned at the end of
    		// case 51.
    		case 44:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_delete,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		// Code 40 sits here, not in numeric order, so it is part of the same fall-through
    		// chain. Moving it, or adding a return above it, changes the fallback that codes 43
    		// and 44 reach.
    		case 40:	
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_space_bar,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 45:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 46:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_number,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 47:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim1,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 48:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim2,actionType);		
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 49:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim1_number,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 50:   		
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim2_number,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		// Case 51 ends the chain that starts at 43. The ic_block_white return below is the
    		// shared fallback for codes 43, 44, 40 and 45 to 51.
    		case 51: 
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_edit,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				// This line is also reached from the earlier cases in the chain. Changing it
				// changes the fallback for all of them, not just for code 51.
				return getTopBottomMenuActionsIconByType(ic_block_white,actionType);
    		case 52:	    		
    			return getTopBottomMenuActionsIconByType(ic_block_white,actionType);
    		// Codes 53 and 54 fall through to 55. With no activity, all three show
    		// ic_substitute_number.
    		case 53:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_person_add,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 54:	
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_textsms,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 55:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_textsms_number,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);		
				// This is the shared fallback for codes 53, 54 and 55.
				return getTopBottomMenuActionsIconByType(ic_substitute_number,actionType);
    		case 56:     	
    			return getTopBottomMenuActionsIconByType(ic_visiblity_off,actionType); 
    		case 101:
    			return getTopBottomMenuActionsIconByType(ic_substitute_number,actionType);
    		case 102:
    			return getTopBottomMenuActionsIconByType(ic_arrow_drop_down,actionType);
    		case 103:
    			return getTopBottomMenuActionsIconByType(ic_arrow_back,actionType);
    		case 104:
    			return getTopBottomMenuActionsIconByType(ic_delete,actionType);
    		case 105:
    			return getTopBottomMenuActionsIconByType(ic_disable_filter_by_group,actionType);
    		case 106:
    			return getTopBottomMenuActionsIconByType(ic_buttonP,actionType);
    		case 107:
    			return getTopBottomMenuActionsIconByType(ic_buttonW,actionType);  
    		// Codes 1000 to 1005 form a second fall-through chain. Its last fallback is null, so
    		// callers must accept a null Drawable for these codes when no activity is present.
    		case 1000:
    		case 1001:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_chevron_right,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);	
    		case 1002:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_arrow_drop_down,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 1003:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_phones,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 1004:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_substitute_number,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 1005:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_contact_card,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			// With no MainActivity and no preview, every code from 1000 to 1005 arrives here
    			// and gets no icon.
    			return null;
    		// Codes 57 to 100, 108 to 999, anything above 1005, and negative codes have no icon.
    		default:
    			return null;
    	}
    }

    // For dynamic buttons the static label is used when actionType is 3 or a static icon is requested;
    // otherwise the label comes from the main activity (or its preview), with a per-action fallback.
    public int getTopBottomMenuActionsLabel(Context context, int actionType, int iViewMode, boolean staticIcon, int onClickAction, int onClickActionNotAvaible, boolean isDialpadShown, Object attachedObject) {

        // Codes 0 to 2 double as view mode numbers, so cases 3 and 4 can resolve a neighbouring
        // mode's label by calling back into this switch with the mode number as the action code.
        switch (onClickAction) {
            case 0:
                return this.ic_grade.nameID;
            case 1:
                return this.ic_history.nameID;
            case 2:
                return this.ic_person.nameID;
            case 3:
                // The next mode's label is shown only when the button is dynamic (actionType other
                // than 3) and no static icon is requested.
                if (actionType == 3 || staticIcon) {
                    return this.ic_next_mode.nameID;
                }
                {
                    // label of the next view mode, wrapping around after the last one
                    int iViewModeNext = iViewMode + 1;
                    // Modes run 0 to 2, so 2 wraps to 0; for example iViewMode 2 gives code 0 and
                    // the ic_grade label.
                    if (iViewModeNext > 2)
                        iViewModeNext = 0;
                    // The recursion always ends after one step, because codes 0 to 2 return
                    // directly; iViewMode is passed on unchanged.
                    return getTopBottomMenuActionsLabel(context, actionType, iViewMode, staticIcon, iViewModeNext, onClickActionNotAvaible, isDialpadShown, attachedObject);
                }
            case 4:
                if (actionType == 3 || staticIcon) {
                    return this.ic_prev_mode.nameID;
                }
                {
                    // label of the previous view mode, wrapping around before the first one
                    int iViewModeBack = iViewMode - 1;
                    // Mode 0 wraps back to 2, which resolves to the ic_person label.
                    if (iViewModeBack < 0)
                        iViewModeBack = 2;
                    // As with case 3, the call ends at once in case 0, 1 or 2.
                    return getTopBottomMenuActionsLabel(context, actionType, iViewMode, staticIcon, iViewModeBack, onClickActionNotAvaible, isDialpadShown, attachedObject);
                }
            case 5:
                return this.ic_directions.nameID;
            case 6:
                return this.ic_search.nameID;
            case 7:
                return this.ic_keyboard_voice.nameID;
            case 8:
                return this.ic_person_add.nameID;
            case 9:
                return this.ic_keyboard.nameID;
            case 10:
                return this.ic_event.nameID;
            case 11:
                return this.ic_sort.nameID;
            case 12:
                return this.ic_filter.nameID;
            case 13:
                return this.ic_visibility.nameID;
            case 14:
                return this.ic_dialing_rules.nameID;
            case 15:
                return this.ic_settings.nameID;
            case 16:
                return this.ic_more_vert.nameID;
            case 17:
                return this.ic_none.nameID;
            case 18:
                return this.ic_group.nameID;
            case 19:
                return this.ic_keyboard_hide.nameID;
            case 20:
                return this.ic_keyboard_show.nameID;
            case 21:
                return this.ic_button1.nameID;
            case 22:
                return this.ic_button2.nameID;
            case 23:
                return this.ic_button3.nameID;
            case 24:
                return this.ic_button4.nameID;
            case 25:
                return this.ic_button5.nameID;
            case 26:
                return this.ic_button6.nameID;
            case 27:
                return this.ic_button7.nameID;
            case 28:
                return this.ic_button8.nameID;
            case 29:
                return this.ic_button9.nameID;
            case 30:
                return this.ic_button0.nameID;
            case 31:
                return this.ic_voicemail.nameID;
            // Codes 32 to 39 share one static label; a dynamic label comes from the activity,
            // which also gets onClickActionNotAvaible, the dialpad state and the attached object.
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                if (actionType == 3 || staticIcon) {
                    return this.ic_quick_contacts_dialer.nameID;
                } else {
                    // Only MainActivity and the Preferences preview can supply a dynamic label;
                    // any other context skips to the fallback below.
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        // A Preferences screen without a preview activity also falls through to
                        // the fallback label.
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                // This fallback differs from the static label returned for the same codes above.
                return this.ic_buttonstar.nameID;
            case 40:
                // From here on, each dynamic-capable case follows the same pattern: a static label
                // for actionType 3 or staticIcon, then the activity's dynamic label, then a
                // per-case fallback.
                if (actionType == 3 || staticIcon) {
                    return this.ic_space_bar.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                // This fallback is shared by the dynamic cases 40 and 43 to 51.
                return this.ic_block_white.nameID;
            // Codes 41 and 42 are always static, whatever actionType or staticIcon say.
            case 41:
                return this.ic_buttonstar.nameID;
            case 42:
                return this.ic_buttonpound.nameID;
            case 43:
                if (actionType == 3 || staticIcon) {
                    return this.ic_backspace.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 44:
                if (actionType == 3 || staticIcon) {
                    return this.ic_delete.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 45:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 46:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 47:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim1.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 48:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim2.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 49:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim1_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 50:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim2_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 51:
                if (actionType == 3 || staticIcon) {
                    return this.ic_edit.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            // Code 52 always returns this label directly, with no dynamic lookup.
            case 52:
                return this.ic_block_white.nameID;
            case 53:
                if (actionType == 3 || staticIcon) {
                    // Unlike the other cases, the static label here is a fixed string resource,
                    // not the nameID of a themed icon.
                    return R.string.action_add_to_contacts;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                // Cases 53 to 55 fall back to the ic_substitute_number label when no dynamic label
                // is available.
                return this.ic_substitute_number.nameID;
            case 54:
                if (actionType == 3 || staticIcon) {
                    return this.ic_textsms.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_substitute_number.nameID;
            case 55:
                if (actionType == 3 || staticIcon) {
                    return this.ic_textsms_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_substitute_number.nameID;
            case 56:
                return this.ic_visiblity_off.nameID;
            // Codes 57 to 100 are not mapped and reach the default label at the end.
            case 101:
                return this.ic_substitute_number.nameID;
            case 102:
                return this.ic_arrow_drop_down.nameID;
            case 103:
                return this.ic_arrow_back.nameID;
            case 104:
                return this.ic_delete.nameID;
            case 105:
                return this.ic_disable_filter_by_group.nameID;
            case 106:
                return this.ic_buttonP.nameID;
            case 107:
                return this.ic_buttonW.nameID;
            // Codes 1000 to 1005 have static icon labels, but when no dynamic label is available
            // they fall back to the generic unknown-details string rather than an icon label.
            case 1000:
            case 1001:
                if (actionType == 3 || staticIcon) {
                    return this.ic_chevron_right.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1002:
                if (actionType == 3 || staticIcon) {
                    return this.ic_arrow_drop_down.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1003:
                if (actionType == 3 || staticIcon) {
                    return this.ic_phones.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1004:
                if (actionType == 3 || staticIcon) {
                    return this.ic_substitute_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1005:
                if (actionType == 3 || staticIcon) {
                    return this.ic_contact_card.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
        }
        // Any code with no case, including negative ones, gets the unknown-details string, so the
        // method never returns 0.
        return R.string.contact_details_unknown;
    }
	
	/**
	 * The filter is cleared first so the enabled case shows the icon without an earlier gray tint.
	 * The grayed version mutates the same drawable.
	 */
	public void setImageButtonEnabled(Context ctxt, boolean isEnabled, ImageButton item, Drawable originalIcon) {
	      item.setEnabled(isEnabled);
	      originalIcon.clearColorFilter();
	      Drawable disabledIcon;
	      disabledIcon = isEnabled ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_headerfooter_icons, clr_theme_color_headerfooter_background, 0.4f));
	      item.setImageDrawable(disabledIcon);
	}

	public void setImageButtonColorFilter(ImageButton item, int clrFilter) {
	      item.clearColorFilter();
	      item.setColorFilter(clrFilter);
	}	
	
	public void setImageViewColorFilter(ImageView item, int clrFilter) {
	      item.clearColorFilter();
	      item.setColorFilter(clrFilter);
	}	
  
	/**
	 * Same as setImageButtonEnabled, but the gray is derived from the dialog colors instead of the
	 * header/footer colors.
	 */
	public void setDialogsImageButtonEnabled(Context ctxt, boolean isEnabled, ImageButton item, Drawable originalIcon) {
	      item.setEnabled(isEnabled);
	      originalIcon.clearColorFilter();
	      Drawable disabledIcon;
	      disabledIcon = isEnabled ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_dialog_icons, clr_theme_color_dialog_background, 0.4f));
	      item.setImageDrawable(disabledIcon);
	}	
	
	/**
	 * Mutates and applies a grayscale filter to the given drawable
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable) {
		return convertDrawableToGrayScale(drawable, Color.GRAY);
	}
	
	/**
	 * Mutates and applies a filter to the given drawable which colors it like the given color
	 * 
	 * @param drawable the drawable to convert
	 * @return the mutated drawable, or null if drawable is null
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable, int clr) {
  
		if (drawable == null) {
			return null;
		}
		Drawable res = drawable.mutate();
		res.setColorFilter(clr, PorterDuff.Mode.SRC_IN);

		return res;
	}	
	
	private Drawable convertDrawableToColor(Drawable drawable, int color) {
  
		float rW = ((float) Color.red(color))/255f;
		float gW = ((float) Color.green(color))/255f;
		float bW = ((float)Color.blue(color))/255f;
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		   rW,0,0,0,0
		  ,0,gW,0,0,0
		  ,0,0,bW,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		Drawable res = drawable.mutate();
		res.setColorFilter(cf);
		
		return res;
	}
	
	/**
	 * Adds drop shadows and SIM slot colors to the bottom menu icons of both SIM call buttons. An
	 * icon is processed only if it is a built-in icon or flag [1] allows colorizing the theme's
	 * custom icons.
	 */
	public void ColorizeSim12IconsMenu () {
	   	 // The shadow step must come before coloring. It swaps in a new BitmapDrawable, so a color
	   	 // filter set on the old drawable would be lost.
	   	 if (MainActivity.shadow_dualsim_call_buttons_menu) {
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		   		 // The cast requires the menu icon to be bitmap-backed. Any other Drawable type
		   		 // throws ClassCastException here.
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim1.getBottommenuIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu));
		   		 ic_call_sim1.setBottommenuIcon(dr);
	   	   	 }
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim2.getBottommenuIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu));
		   		 ic_call_sim2.setBottommenuIcon(dr);
	   	   	 }
	   	 }
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		     // The preference stores an index into mSIMSlotsBackgroundColor as a string, with
		     // default "0" for SIM1 and "1" for SIM2. A non-numeric value throws
		     // NumberFormatException, and an index outside the array throws.
		     fillDrawable_WhiteToColor(ic_call_sim1.getBottommenuIcon(), 
		    		 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim1_background_color", "0"))]);
	   	 }		
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
	   		 fillDrawable_WhiteToColor(ic_call_sim2.getBottommenuIcon(), 
	   				 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim2_background_color", "1"))]);
	   	 }
    }  
	
	/**
	 * Same steps as ColorizeSim12IconsMenu, but applied to the list icons and using the list
	 * shadow settings.
	 */
	public void ColorizeSim12IconsList () {
	   	 if (MainActivity.shadow_dualsim_call_buttons_list) {
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim1.getListsIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list));
		   		 ic_call_sim1.setListsIcon(dr);
	   	   	 }
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim2.getListsIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list));
		   		 ic_call_sim2.setListsIcon(dr);
	   	   	 }
	   	 }
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		     fillDrawable_WhiteToColor(ic_call_sim1.getListsIcon(), 
		    		 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim1_background_color", "0"))]);
	   	 }		
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
	   		 fillDrawable_WhiteToColor(ic_call_sim2.getListsIcon(), 
	   				 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim2_background_color", "1"))]);
	   	 }
    }  	
	
	public Bitmap rotateImage(Bitmap src, float degree) {
	        // create new matrix object  
	        Matrix matrix = new Matrix();  
	        
	        // setup rotation degree  
	        matrix.postRotate(degree);  
	        
	        // return new bitmap rotated using matrix  
	        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),   src.getHeight(), matrix, true);  
	}		
	
	/**
	 * Multiplies each channel by the color's component, so white becomes the color and black stays
	 * black. For color (255,128,0), white gives (255,128,0) and mid-gray 128 gives (128,64,0).
	 * Alpha is unchanged. The drawable is not mutated, so the filter applies to whatever state it
	 * shares with other instances.
	 */
	public void fillDrawable_WhiteToColor(Drawable drawable, int color) {
		  
		float rW = ((float) Color.red(color))/255f;
		float gW = ((float) Color.green(color))/255f;
		float bW = ((float)Color.blue(color))/255f;
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		   rW,0,0,0,0
		  ,0,gW,0,0,0
		  ,0,0,bW,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		drawable.setColorFilter(cf);
		
	} 	
	
	/**
	 * Draw drop-shadow on the image.
	 * @param src the original image
	 * @param color color of shadow
	 * @param radius radius of BlurMask to make shadow around the image
	 */
	public Bitmap createDropShadow(Bitmap src, int color, float radius) {
	    Bitmap dest = null;
		if (src == null) return dest;
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    int width = src.getWidth();
	    int height = src.getHeight();
	    dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(dest);
	    // Only the alpha channel is kept, so the shadow takes the icon's shape and ignores its
	    // colors.
	    Bitmap alpha = src.extractAlpha();

	    // set shadow color
	    paint.setColor(color);

	    // Draw shape of original image with shadow color
	    canvas.drawBitmap(alpha, 0, 0, paint);

	    // setting Blur Mask Filter
	    BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
	    
	    // OUTER blur paints only outside the shape's edge. The filled silhouette from the first
	    // pass sits under the source, and the halo spreads around it.
	    paint.setMaskFilter(filter);

	    canvas.drawBitmap(alpha, 0, 0, paint);
	    // Drawn last so the original pixels cover the shadow silhouette.
	    canvas.drawBitmap(src, 0, 0, null);

	    return dest;
 	} 	
	
	/**
	 * Same white-to-color multiply as fillDrawable_WhiteToColor, but applied to a fresh mutable
	 * ARGB_8888 copy of the resource bitmap. The returned drawable does not share state with the
	 * resource.
	 */
	public BitmapDrawable getBitmapDrawable_WhiteToColor(int drawableID, int color) {
		  
		float rW = ((float) Color.red(color))/255f;
		float gW = ((float) Color.green(color))/255f;
		float bW = ((float)Color.blue(color))/255f;
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		   rW,0,0,0,0
		  ,0,gW,0,0,0
		  ,0,0,bW,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		Bitmap immutable = BitmapFactory.decodeResource(context.getResources(), drawableID);
		
		Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
		 
		 Canvas c = new Canvas(mutable);//Canvas with the bitmap
		 Paint p = new Paint();
		 p.setColorFilter(cf); //apply your colormatrixfilter
		 c.drawBitmap(mutable, 0, 0, p);
		
		return new BitmapDrawable(context.getResources(), mutable);
		
	} 
	
	/**
	 * First desaturates to gray, then maps the gray through a matrix chosen by
	 * attr_theme_standard_style_type. Works on a mutated copy.
	 */
	public Drawable drawableToColor(Drawable drawable, int color) {
		
		Drawable newDrawable = drawable.mutate();
		
		  float R = Color.red(color);
          float G = Color.green(color);
          float B = Color.blue(color);
		
          
          float Rs = R/255;
          float Gs = G/255;
          float Bs = B/255;

          
          float[] colorTransform;
          
          // For types up to 2, output = gray*(1 - C/255) + C per channel, so black becomes the
          // color and white stays white. With R = 200, gray 0 gives 200 and gray 255 gives 255.
          if(attr_theme_standard_style_type<=2) {
	          colorTransform = new float[] {
	        		1, -Rs, 0, 0, R,
	                1, -Gs, 0, 0, G, 
	                1, -Bs, 0, 0, B, 
	                0, 0, 0, 1, 0};
          } else {    
	          // For other types, gray is multiplied by the color, so white becomes the color and
	          // black stays black.
	          colorTransform = new float[] {
	                 Rs,0,0,0,0
	                ,0,Gs,0,0,0
	                ,0,0,Bs,0,0
	                ,0,0,0,1,0};          	  
          }
		
          
          ColorMatrix colorMat_BW = new ColorMatrix();
          colorMat_BW.setSaturation(0);
          
          ColorMatrix colorMat = new ColorMatrix(colorTransform);
          
          // postConcat applies the desaturation before the color transform. Reversing the order
          // would tint the original hues instead of a gray image.
          colorMat_BW.postConcat(colorMat);
          newDrawable.setColorFilter(new ColorMatrixColorFilter(colorMat_BW));
        
          return newDrawable;
		
	} 	

		
	/**
	 * Pure red pixels become colorRed and pure green pixels become colorGreen. Mixes blend the
	 * two, and the blue input is ignored. Output alpha is input alpha scaled by colorRed's alpha.
	 */
	public void fillDrawable_RedGreenToColors(Drawable drawable, int colorRed, int colorGreen) {
		  
		float rR = ((float) Color.red(colorRed))/255f;
		float gR = ((float) Color.green(colorRed))/255f;
		float bR = ((float)Color.blue(colorRed))/255f;
		float rG = ((float) Color.red(colorGreen))/255f;
		float gG = ((float) Color.green(colorGreen))/255f;
		float bG = ((float)Color.blue(colorGreen))/255f;
		float aA = ((float)Color.alpha(colorRed))/255f;
		
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		  rR,rG,0,0,0
		  ,gR,gG,0,0,0
		  ,bR,bG,0,0,0
		  ,0,0,0,aA,0 });
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		drawable.setColorFilter(cf);
		
	} 
	
	/**
	 * Same red/green mapping as fillDrawable_RedGreenToColors, but alpha is kept as is. Works on a
	 * mutable copy of the resource bitmap.
	 */
	private BitmapDrawable getBitmapDrawable_RedGreenToColors(int drawableID, int colorRed, int colorGreen) {
		  
		float rR = ((float) Color.red(colorRed))/255f;
		float gR = ((float) Color.green(colorRed))/255f;
		float bR = ((float)Color.blue(colorRed))/255f;
		float rG = ((float) Color.red(colorGreen))/255f;
		float gG = ((float) Color.green(colorGreen))/255f;
		float bG = ((float)Color.blue(colorGreen))/255f;
		
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		  rR,rG,0,0,0
		  ,gR,gG,0,0,0
		  ,bR,bG,0,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		Bitmap immutable = BitmapFactory.decodeResource(context.getResources(), drawableID);
		
		Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
		 
		 Canvas c = new Canvas(mutable);//Canvas with the bitmap
		 Paint p = new Paint();
		 p.setColorFilter(cf); //apply your colormatrixfilter
		 c.drawBitmap(mutable, 0, 0, p);
		
		return new BitmapDrawable(context.getResources(), mutable);
		
	}	
	
    public void AlertDialogFullScreen (Activity activity, AlertDialog d) {
	    	
	      Display display = activity.getWindowManager().getDefaultDisplay();
	      int width = display.getWidth();  // deprecated
	      int height = display.getHeight();  // deprecated
	      DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

	      //Paddings
	      d.getWindow().getDecorView().setPadding(10, 20, 10, 20);

	      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	      // Copies the current window attributes so that only width and height change when they
	      // are set back.
	      lp.copyFrom(d.getWindow().getAttributes());
	      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	      d.getWindow().setAttributes(lp);

	      // getIdentifier returns 0 when the framework id is absent, and findViewById then yields
	      // null. That is why each panel is null-checked.
	      int contentPanelID = (d.getContext().getResources().getIdentifier("android:id/contentPanel", null, null));
	      LinearLayout ll = (LinearLayout)d.findViewById(contentPanelID);
	      if (ll != null) {
	    	  ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	      }

	      int parentPanelId = (d.getContext().getResources().getIdentifier("android:id/parentPanel", null, null));
	      View parentPanel = (View)d.findViewById(parentPanelId);
	      if (parentPanel != null) {
	    	  parentPanel.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	      }
    }
    
    public void DialogFullScreen (Dialog d) {
    	
	      //Paddings
	      d.getWindow().getDecorView().setPadding(0, 0, 0, 0);

	      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	      lp.copyFrom(d.getWindow().getAttributes());
	      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	      d.getWindow().setAttributes(lp);

	      int contentPanelID = (d.getContext().getResources().getIdentifier("android:id/contentPanel", null, null));
	      LinearLayout ll = (LinearLayout)d.findViewById(contentPanelID);
	      if (ll != null) {
	    	  ll.setPadding(0, 0, 0, 0);
	      }    	
    	
    }

    public void RemoveAlertDialogDivider (AlertDialog d) {
 
        try {  
	     		DisplayMetrics metrics = d.getContext().getResources().getDisplayMetrics();
	  		    int width = metrics.widthPixels;
	  		    width = metrics.widthPixels;
	  		 	float density = metrics.density;

	          RemoveDialogDivider(d);
	          ListView lv = d.getListView();
	          if (lv != null) {
	        	  
                // Removes only the horizontal padding and keeps the top and bottom padding.
                lv.setPadding(0, lv.getPaddingTop(), 0, lv.getPaddingBottom());
                
                // The gradient option fades the divider into the dialog background at both ends.
                // Otherwise all three stops are the divider color, giving a solid line.
                if (MainActivity.dialogs_divider_use_gradient) {
              	  	  lv.setDivider(new GradientDrawable(
              			  	GradientDrawable.Orientation.RIGHT_LEFT,
              			  	new int[] {clr_theme_color_dialog_background,clr_theme_color_dialog_list_divider,clr_theme_color_dialog_background}
           				  ));
                } else {
            	  	  lv.setDivider(new GradientDrawable(
          			  	GradientDrawable.Orientation.RIGHT_LEFT,
          			  	new int[] {clr_theme_color_dialog_list_divider,clr_theme_color_dialog_list_divider,clr_theme_color_dialog_list_divider}
       				  ));
              	}
                lv.setDividerHeight(MainActivity.dialogs_divider_height);
                
                // Adapters are rebuilt from each item's toString(), so the themed adapters show
                // plain strings.
                ListAdapter aa = lv.getAdapter();
                int cm=lv.getChoiceMode();
                switch (cm) {
	              case ListView.CHOICE_MODE_SINGLE:
	            	// The color and background pickers keep their own adapters unchanged.
	            	if(  (aa instanceof SIMBGPreference.ColorSelectArrayAdapter) 
	            		 || (aa instanceof BackgroundsListPreference.BackgroundsArrayAdapter)	
	                	 ) {
	        		} else if(aa instanceof ArrayList<?>) {
	   					// The checked position is read before the adapter is replaced, because
	   					// setAdapter clears the list's checked state.
	   					int icip=lv.getCheckedItemPosition();
	        			ArrayList<String> underlying = new ArrayList<String>();
	        			for(int i=0; i<aa.getCount(); i++) {
	        		      	underlying.add(aa.getItem(i).toString()); 
	        			}
	        			lv.setAdapter(new AlertDialogSingleChoiseAdapter(d.getContext(), 
	        					underlying.toArray( new String[0] ), this));
	        			lv.setItemChecked(icip, true);
	        			lv.setSelection(icip);
	        			((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();   			
	   				}
	              break;
	              // Multiple-choice lists keep their original adapter.
	              case ListView.CHOICE_MODE_MULTIPLE:
	              break;
	              case ListView.CHOICE_MODE_NONE:
	        			ArrayList<String> underlying = new ArrayList<String>();
	        			for(int i=0; i<aa.getCount(); i++) {
	        		      	underlying.add(aa.getItem(i).toString()); 
	        			}
	        			lv.setAdapter(new AlertDialogNoneChoiseAdapter(d.getContext(), 
	        					underlying.toArray( new String[0] ), this));
	        			((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
	              break;
                }
	          }

	    } catch (Exception e) {
	    }    	
		
    }
    
	/**
	 * Disabled text is grayed toward the buttons' end background color so it still shows on the
	 * themed background.
	 */
	public void setDialogButtonsBackgroundAndColors(Button dialogButton) {
		if (dialogButton != null) {	
			  dialogButton.setBackgroundDrawable(getBackground_dialogs_buttons());
		      if (dialogButton.isEnabled()) {
		    	  dialogButton.setTextColor(clr_theme_color_dialog_buttons_text);
		      } else {
		    	  dialogButton.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text, clr_theme_color_dialog_buttons_background_endcolor, 0.4f));
		      }
	    }  		
	}

	public void setDialogButtonsTextColors (Button dialogButton) {
		if (dialogButton != null) {	
		      if (dialogButton.isEnabled()) {
		    	  dialogButton.setTextColor(clr_theme_color_dialog_buttons_text);
		      } else {
		    	  dialogButton.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text, clr_theme_color_dialog_buttons_background_endcolor, 0.4f));
		      }
	    }  		
	} 

	public void setDialogLinksClicable (Dialog d) {
		int idMsgTV = (d.getContext().getResources().getIdentifier("android:id/message", null, null));
		TextView messageTextView = ((TextView)d.findViewById(idMsgTV)); 
		if (messageTextView!=null)
		{
			// LinkMovementMethod is needed for taps on the linked web URLs in the message to be
			// handled.
			messageTextView.setLinksClickable(true);
			messageTextView.setAutoLinkMask(Linkify.WEB_URLS);
			messageTextView.setMovementMethod(LinkMovementMethod.getInstance());	    		
	    	  
		}		
	}      

    /**
     * True when the base colors are replaced or greyscaled; either one changes text colors in
     * dialogs.
     */
    public boolean isBaseColorsOfThemeOverrided()
    {
    	return (override_base_colors_of_theme || theme_colors_greyscaled);	
    }
    
    /**
     * Restyles a built-in dialog by finding the platform's internal views by name. Every lookup
     * may return null on a given system version, so each is checked, and any exception leaves the
     * dialog partly styled with no error.
     */
    public void RemoveDialogDivider(Dialog d) {

    	try
    	{
            WindowManager wm = (WindowManager) d.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getWidth();
            display.getHeight();

            final float mScrDensity = metricsDensity;

            // A transparent window background lets the rounded background set on parentPanel below
            // show through.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            d.getWindow().getDecorView().setPadding(10, 20, 10, 20);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(d.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            d.getWindow().setAttributes(lp);

            d.setCanceledOnTouchOutside(true);

            // getIdentifier returns 0 if the name is unknown, and findViewById then returns null,
            // which the check below handles.
            int resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/parentPanel", null, null);
            View divider = d.findViewById(resourceIdentifier);

            if(divider != null) {
                divider.setBackgroundDrawable(getBackground_dialogs_main());

                if(cbs_dialog_normal.change_background)
                {
                    // With a custom background, the padding clears the corner radius sideways and
                    // the frame width up and down, plus 10 dp more. Example at density 2 with
                    // radius 8 and frame 2: 26 px sideways and 24 px up and down, before padding_*
                    // is added.
                    int ipaddingHor = (int)(cbs_dialog_normal.radius_corners*mScrDensity + 0.5);
                    int ipaddingVer = (int)(cbs_dialog_normal.frame_width*mScrDensity + 0.5);

                    ipaddingHor += (int)(10*mScrDensity + 0.5);
                    ipaddingVer += (int)(10*mScrDensity + 0.5);

                    divider.setPadding((int)(cbs_dialog_normal.padding_left*mScrDensity + 0.5) + ipaddingHor, (int)(cbs_dialog_normal.padding_top*mScrDensity + 0.5)  + ipaddingVer, (int)(cbs_dialog_normal.padding_right*mScrDensity + 0.5)  + ipaddingHor, (int)(cbs_dialog_normal.padding_bottom*mScrDensity + 0.5) + ipaddingVer);
                }
                else
                {
                    int ipaddingHor = (int)(dialogs_corners_radius*mScrDensity + 0.5);
                    int ipaddingVer = (int)(width_stroke_border*mScrDensity + 0.5);

                    // Sideways padding is at least 10 dp: a radius under 10 is topped up to 10, a
                    // larger radius is used as is.
                    if(dialogs_corners_radius < 10)
                        ipaddingHor += (int)((10 - dialogs_corners_radius)*mScrDensity + 0.5);

                    ipaddingVer += (int)(10*mScrDensity + 0.5);
                    divider.setPadding(ipaddingHor, ipaddingVer, ipaddingHor, ipaddingVer);
                }
            }

            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            divider = d.findViewById(resourceIdentifier);

            if(divider != null) {
                divider.setBackgroundColor(clr_theme_color_dialog_divider);
            }


            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView title = (TextView) d.findViewById(resourceIdentifier);

            if(title != null) {
                title.setTextColor(clr_theme_color_dialog_title);
                title.setTypeface(null, Typeface.BOLD);
            }

            // The message color is set only when theme colors are changed, so the platform's
            // default stays otherwise.
            if(isBaseColorsOfThemeOverrided()) {
                resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/message", null, null);
                TextView message = (TextView) d.findViewById(resourceIdentifier);

                if (message != null) {
                    message.setTextColor(clr_theme_color_dialog_text);
                }
            }


            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/topPanel", null, null);
            LinearLayout lltopPanel = (LinearLayout) d.findViewById(resourceIdentifier);
            if (lltopPanel != null)
                lltopPanel.setBackgroundColor(Color.TRANSPARENT);

            // The three platform button ids are styled one by one; a missing button comes back as
            // null and is handed on as null.
            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
            Button btnbutton1 = (Button) d.findViewById(resourceIdentifier);
            setDialogButtonsBackgroundAndColors(btnbutton1);

            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
            Button btnbutton2 = (Button) d.findViewById(resourceIdentifier);
            setDialogButtonsBackgroundAndColors(btnbutton2);

            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/button3", null, null);
                Button btnbutton3 = (Button) d.findViewById(resourceIdentifier);
            setDialogButtonsBackgroundAndColors(btnbutton3);

    	}
    	catch(Exception e)
    	{
    		
    	}
    }

    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor)
    {
        setTextViewFontSettings(tv, cfs, basethemecolor, false, false, false, false);
    }
    
    /**
     * Passes the float-dialpad flag as isLayoutGravity, so gravity then goes into FrameLayout
     * params rather than onto the text.
     */
    public void setFLTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor)
    {
        setTextViewFontSettings(tv, cfs, basethemecolor, false, false, false, MainActivity.dialpad_keyboard_style_float);
    }
    
    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor, boolean _bForceFontChange, boolean _forceChangeBackground)
    {
        setTextViewFontSettings(tv, cfs, basethemecolor, _bForceFontChange, _forceChangeBackground, false, false);
    }
    
    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor, boolean _bForceFontChange, boolean _forceChangeBackground, boolean _forceChangePaddings)
    {
    		setTextViewFontSettings(tv, cfs, basethemecolor, _bForceFontChange, _forceChangeBackground, _forceChangePaddings, false);
    }
    
    /**
     * Tells whether the text may take more than one line, using the same rule as setSingleLine
     * below. With neither change_font nor forcing, nothing limits the view, so the answer is true.
     */
    public boolean isTextViewFontSettingsMuiltiline(ClassFontSettings cfs, boolean _bForceFontChange)
    {
    	boolean result = false;
    	
		if(cfs.change_font)
        {
			if(cfs.maxlines == 0)
          	 	result = cfs.word_wrap;
		    else if(cfs.maxlines == 1)
		    	result = false; // single line
		    else
				result = true; // multiline
        }
		else if (_bForceFontChange)
      	{
			if(cfs.defaultvalues.maxlines == 0)
      	 		result = cfs.defaultvalues.word_wrap;
	    	else if(cfs.defaultvalues.maxlines == 1)
	    		result = false; // single line
	    	else
	    		result = true; // multiline
		}
		else
			result = true;
		
		return result;
    }
    
    /**
     * Applies cfs to tv in a fixed order: font, margins, paddings, gravity, size, text color,
     * shadow, background. Each group uses cfs values when its change_* flag is set, otherwise the
     * defaultvalues copy only when _bForceFontChange is true, otherwise leaves the view as it is.
     * A null tv does nothing; a null cfs throws.
     */
    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor, boolean _bForceFontChange, boolean _forceChangeBackground, boolean _forceChangePaddings, boolean isLayoutGravity)
    {
    	if(tv != null)
        {
        	// Reset first so a limit from an earlier call does not stick when the new settings
        	// have maxlines 0.
        	tv.setMaxLines(Integer.MAX_VALUE);

        	if(cfs.change_font)
            {
                tv.setTextSize(cfs.font_size);
                // maxlines 0 means no fixed limit, so single-line mode follows word_wrap; 1 forces
                // single line; larger values allow wrapping.
                tv.setSingleLine(cfs.maxlines == 0 ? !cfs.word_wrap : cfs.maxlines == 1);

                //Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC
                switch (cfs.font_typeface) {
                    case 0:
                        tv.setTypeface(null, Typeface.NORMAL);
                        break;

                    case 1:
                        tv.setTypeface(null, Typeface.BOLD);
                        break;

                    case 2:
                        tv.setTypeface(null, Typeface.ITALIC);
                        break;

                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;

                    default:
                        break;
                }

                // Only a positive maxlines caps the line count; 0 keeps the Integer.MAX_VALUE set
                // above.
                if(cfs.maxlines > 0)
                	tv.setMaxLines(cfs.maxlines); 
                
                tv.setAllCaps(cfs.all_caps);

		   } 
        	else if (_bForceFontChange)
        	{
        		tv.setTextSize(cfs.defaultvalues.font_size);
        		tv.setSingleLine(cfs.defaultvalues.maxlines == 0 ? !cfs.defaultvalues.word_wrap : cfs.defaultvalues.maxlines == 1);
                switch (cfs.defaultvalues.font_typeface) {
                    case 0:
                        tv.setTypeface(null, Typeface.NORMAL);
                        break;

                    case 1:
                        tv.setTypeface(null, Typeface.BOLD);
                        break;

                    case 2:
                        tv.setTypeface(null, Typeface.ITALIC);
                        break;

                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;

                    default:
                        break;
                }

		    	if(cfs.defaultvalues.maxlines > 0)
		    		tv.setMaxLines(cfs.defaultvalues.maxlines);
		    	
		    	tv.setAllCaps(cfs.defaultvalues.all_caps);

        	}
        	
			if(cfs.change_margins)
          	 {
                 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                 if(mlp != null)
                	 mlp.setMargins((int)(cfs.margin_left*metricsDensity + 0.5), (int)(cfs.margin_top*metricsDensity + 0.5), (int)(cfs.margin_right*metricsDensity + 0.5), (int)(cfs.margin_bottom*metricsDensity + 0.5));
             }
        		 else if (_bForceFontChange)
             	{
        			 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                     if(mlp != null)
                    	 mlp.setMargins((int)(cfs.defaultvalues.margin_left*metricsDensity + 0.5), (int)(cfs.defaultvalues.margin_top*metricsDensity + 0.5), (int)(cfs.defaultvalues.margin_right*metricsDensity + 0.5), (int)(cfs.defaultvalues.margin_bottom*metricsDensity + 0.5));
             	}
        	
        	if(cfs.change_paddings)
           	 	tv.setPadding((int)(cfs.padding_left*metricsDensity + 0.5), (int)(cfs.padding_top*metricsDensity + 0.5), (int)(cfs.padding_right*metricsDensity + 0.5), (int)(cfs.padding_bottom*metricsDensity + 0.5));
        	else if (_bForceFontChange || _forceChangePaddings)
        		tv.setPadding((int)(cfs.defaultvalues.padding_left*metricsDensity + 0.5), (int)(cfs.defaultvalues.padding_top*metricsDensity + 0.5),
              		  (int)(cfs.defaultvalues.padding_right*metricsDensity + 0.5), (int)(cfs.defaultvalues.padding_bottom*metricsDensity + 0.5));

        	if(isLayoutGravity)
            {
            	if(cfs.change_gravity)
	           	 {
	               // The cast fails unless the parent is a FrameLayout; callers pass
	               // isLayoutGravity true only for views placed in one.
	               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
	               params.gravity = cfs.gravity;
	               tv.setLayoutParams(params);
	             }
	        		 else if (_bForceFontChange)
	             	{
	             		 FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
	                     params.gravity = cfs.defaultvalues.gravity;
	                     tv.setLayoutParams(params);
	             	}
            } else
            {
            	if(cfs.change_gravity)
	           	 	tv.setGravity(cfs.gravity);
	        	else if (_bForceFontChange)
	            	 tv.setGravity(cfs.defaultvalues.gravity);
            }
        	
			// Height counts paddings too, since setHeight sizes the whole view. Example at density
			// 2 with padding_top 4, height 20, padding_bottom 4: 8 + 40 + 8 = 56 px.
			if(cfs.change_height)
			{
				tv.setHeight((int)(cfs.padding_top*metricsDensity + 0.5) + (int)(cfs.height*metricsDensity + 0.5) + (int)(cfs.padding_bottom*metricsDensity + 0.5));
			}
			
			if(cfs.change_width)
			{
				tv.setWidth((int)(cfs.padding_left*metricsDensity + 0.5) + (int)(cfs.width*metricsDensity + 0.5) + (int)(cfs.padding_right*metricsDensity + 0.5));
			}
        	
        	// Order matters: an explicit forecolor wins, then the overridden base color, then the
        	// defaults when forcing, and greyscaled theme colors come last, so forcing beats
        	// greyscale but not override.
        	if(cfs.change_forecolor)
			{
              	 tv.setTextColor(cfs.forecolor);
			}
			else if(override_base_colors_of_theme)
			{
				tv.setTextColor(basethemecolor);
			}
			else if(_bForceFontChange)
			{
				tv.setTextColor(cfs.defaultvalues.forecolor);
			} 
			else if((!override_base_colors_of_theme && theme_colors_greyscaled))
			{
				tv.setTextColor(basethemecolor);
			}
  	 
			if(cfs.change_shadow)
			{
              	 tv.setShadowLayer(cfs.shadow_radius, cfs.shadow_dx, cfs.shadow_dy, cfs.shadow_color);
			} 
			else if (_bForceFontChange)
			{
				tv.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
			}
  	 
			if(cfs.change_backgroundcolor)
			{
              	 // backgroundtype 0 uses a plain color; any other value uses the prepared
              	 // gradientDrawable.
              	 if(cfs.backgroundtype == 0)
              		 tv.setBackgroundColor(cfs.backgroundcolor);
              	 else
              		tv.setBackgroundDrawable(cfs.gradientDrawable);
			} 
			else if (_bForceFontChange)
			{
				// When forcing without change_backgroundcolor, the background is cleared only if
				// _forceChangeBackground is also set.
				if(_forceChangeBackground)
				  tv.setBackgroundDrawable(null);
			}
        }
    }
	
	/**
	 * Fixed ARGB colors per call outcome; several outcomes share the same value.
	 */
	public interface CALL_TYPES_COLORS
	{
		
		public int incoming_call_rejected = 0xFFCD5120;
	    public int incoming_call_missed = 0xFFBD2E48;
	    public int incoming_call_conversation = 0xFF2A8597;
	    public int incoming_call_blocked = 0xFF786C8D;
	    public int incoming_call_answer_externally = 0xFF8E592A;
	    public int outgoing_call_rejected = 0xFFBE8214;
	    public int outgoing_call_сonversation = 0xFF009A74;
	    public int outgoing_call_cancelled = 0xFF786C8D;
	    public int voice_mail = 0xFF8E592A;
	    public int outgoing_call_busy = 0xFFCD5120;
	    public int outgoing_call_not_answered = 0xFFBD2E48;	
	}
}
