package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

public class ThemeDrawables {

    public int clr_theme_color_bottommenu_background,
            clr_theme_color_bottommenu_icons,
            clr_theme_color_numpad_buttons_background_endcolor,
            clr_theme_color_numpad_icons,
            clr_theme_color_preferences_list_icons,
            clr_theme_color_preferences_list_icons_disabled,
            clr_theme_color_dialog_icons;

    //Dialpad number display backgrounds
    public Drawable drawable_theme_drawable_bg_num_key_down_display;
    public Drawable drawable_theme_drawable_bg_num_key_display;

    private Context context;

    //Drawables
    public Drawable ic_attach_money_36dp_black,
            ic_attach_money_36dp_grey,
            bc_application_36dp_black,
            bc_dialogs_36dp_black,
            bc_glassdialogs_36dp_black,
            bc_visualhints_36dp_black,
            bc_headerfooter_36dp_black,
            bc_bottommenu_36dp_black,
            bc_lists_36dp_black,
            bc_numpad_36dp_black,
            bc_mainmenu_36dp_black;

    public ClassDrawableIcon ic_grade,
            ic_history,
            ic_keyboard,
            ic_call,
            ic_dialing,
            ic_call_number,
            ic_directions,
            ic_chevron_left,
            ic_add_circle_outline,
            ic_add_favorites,
            ic_cached,
            ic_filter,
            ic_hide_invisible,
            ic_hide_empty_groups,
            ic_disable_filter_by_group,
            ic_hide_deleted,
            ic_arrow_back,
            ic_delete,
            ic_check,
            ic_backspace,
            ic_edit,
            ic_done,
            ic_arrow_drop_down,
            ic_chevron_right,
            ic_contact_card,
            ic_chat,
            ic_email,
            ic_event,
            ic_event_available,
            ic_group,
            ic_folder,
            ic_format_color_fill,
            ic_dialing_rules,
            ic_formatting_rules,
            ic_button0,
            ic_button1,
            ic_button2,
            ic_button3,
            ic_button4,
            ic_button5,
            ic_button6,
            ic_button7,
            ic_button8,
            ic_button9,
            ic_buttonplus,
            ic_buttonstar,
            ic_buttonpound,
            ic_buttonP,
            ic_buttonW,
            ic_buttonspace,
            ic_block_white,
            ic_help,
            ic_expand_less,
            ic_expand_more,
            ic_call_sim1,
            ic_call_sim2,
            ic_call_sim1_number,
            ic_call_sim2_number,
            ic_call_received,
            ic_call_missed,
            ic_call_rejected,
            ic_call_blocked,
            ic_call_answer_externally,
            ic_call_made,
            ic_call_outgoing_missed,
            ic_call_outgoing_busy,
            ic_call_outgoing_rejected,
            ic_call_outgoing_cancelled,
            ic_call_voicemail,
            ic_add_circle,
            ic_check_box_on,
            ic_check_box_off,
            ic_contact_list_picture;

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
}
