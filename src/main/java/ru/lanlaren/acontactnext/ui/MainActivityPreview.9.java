package ru.lanlaren.acontactnext.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {
    public static boolean show_voice_recognize_button;

    public int iCurrentViewMode = 2;
    public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;

    private boolean mShowT9Keyboard = true;

    private Button btnContacts, btnHistory, btnDialpad, btnFavorites;
    TextView tvItemsCount, tvSubModeInfo;
    ImageButton ibFullTextSearchQueryClear, ibFullTextSearchQueryClose;
    EditText editFullTextSearchQuery;
    private TextView tvHeaderMain;

    MainListViewAdapter mainListViewAdapter;
    MainGridView mainListView;
    TextView digitsView;
    private TextView dialingNumberView;
    private TextView dialingNumberLabelView;
    private TextView dialingNumberContact;
    ImageButton dialButton, deleteButton;



    /*
     * Reloads the changed preference, applies it to the theme drawables and the preview views,
     * then animates the views collected in linkedViewArray.
     */
    @Override
    public void onSettingsKeyChanged(String key) {
        super.onSettingsKeyChanged(key);

        // Every key handled here sets the restart flag, even when the preview alone can show the
        // change.
        MainActivity.bNeedApplicationRestart = true;

        // The preferences are read again on each call, so every branch below sees the value that
        // was just stored under key.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Branches are matched by exact key, except the numpad buttons branch, which matches by
        // prefix. A key that matches none of them only refreshes the flag and runs the final
        // animation over whatever linkedViewArray already holds.
        if (key.equals("cbs_application_main_screen")) {
            myApplication.themeDrawables.cbs_application_main_screen.LoadPreferences(preferences);
            setMainScreenBackground(true);
        } else if (key.equals("cbs_application_main_contacts")) {
            myApplication.themeDrawables.cbs_application_main_contacts.LoadPreferences(preferences);
            setMainScreenBackground(true);
            // Switching to mode 2 makes the contacts-specific background visible in the preview.
            // History uses mode 1 and favorites mode 0, and the branches below follow the same
            // rule.
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_application_main_history")) {
            myApplication.themeDrawables.cbs_application_main_history.LoadPreferences(preferences);
            setMainScreenBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_application_main_favorites")) {
            myApplication.themeDrawables.cbs_application_main_favorites.LoadPreferences(preferences);
            setMainScreenBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }

        } else if (key.equals("cbs_headerfooter_main_screen")) {
            myApplication.themeDrawables.cbs_headerfooter_main_screen.LoadPreferences(preferences);
            setTopMenuBackground(true);
        } else if (key.equals("cbs_headerfooter_main_contacts")) {
            myApplication.themeDrawables.cbs_headerfooter_main_contacts.LoadPreferences(preferences);
            setTopMenuBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_headerfooter_main_history")) {
            myApplication.themeDrawables.cbs_headerfooter_main_history.LoadPreferences(preferences);
            setTopMenuBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_headerfooter_main_favorites")) {
            myApplication.themeDrawables.cbs_headerfooter_main_favorites.LoadPreferences(preferences);
            setTopMenuBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }
        } else if (key.equals("cbs_headerfooter_frame_main")) {
            myApplication.themeDrawables.cbs_headerfooter_frame_main.LoadPreferences(preferences);
            setTopMenuFrameBackground(true);

        } else if (key.equals("cbs_headerfooter_buttons_normal")) {
            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.LoadPreferences(preferences);
            // All three states are rebuilt even though only one changed, because the setter takes
            // normal, pressed and selected together. A state whose change_background is off falls
            // back to its ld_button_dark_* default.
            myApplication.themeDrawables.setBackground_headerfooter_buttons(
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_normal),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_pressed),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_selected)
            );
            set_cbs_headerfooter_buttons();
        } else if (key.equals("cbs_headerfooter_buttons_pressed")) {
            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_buttons(
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_normal),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_pressed),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_selected)
            );
            set_cbs_headerfooter_buttons();
        } else if (key.equals("cbs_headerfooter_buttons_selected")) {
            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_buttons(
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_normal),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_pressed),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_selected)
            );
            set_cbs_headerfooter_buttons();

        } else if (key.equals("cbs_headerfooter_iconsbuttons_normal")) {
            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.LoadPreferences(preferences);
            // The normal state falls back to a transparent drawable rather than a themed one, so
            // unstyled icon buttons show the header background through them.
            myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons(
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_button_pressed)
            );
            set_cbs_headerfooter_iconsbuttons();
        } else if (key.equals("cbs_headerfooter_iconsbuttons_pressed")) {
            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons(
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_button_pressed)
            );
            set_cbs_headerfooter_iconsbuttons();
        } else if (key.equals("cbs_headerfooter_headingslike_normal")) {
            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_headingslike(
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_headingslike_pressed)
            );
            set_cbs_headerfooter_headingslike();
        } else if (key.equals("cbs_headerfooter_headingslike_pressed")) {
            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_headingslike(
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_headingslike_pressed)
            );
            set_cbs_headerfooter_headingslike();

        } else if (key.equals("cbs_bottommenu_main_screen")) {
            myApplication.themeDrawables.cbs_bottommenu_main_screen.LoadPreferences(preferences);
            setBottomMenuBackground(true);
        } else if (key.equals("cbs_bottommenu_main_contacts")) {
            myApplication.themeDrawables.cbs_bottommenu_main_contacts.LoadPreferences(preferences);
            setBottomMenuBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_bottommenu_main_history")) {
            myApplication.themeDrawables.cbs_headerfooter_main_history.LoadPreferences(preferences);
            setBottomMenuBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_bottommenu_main_favorites")) {
            myApplication.themeDrawables.cbs_headerfooter_main_favorites.LoadPreferences(preferences);
            setBottomMenuBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }

        } else if (key.equals("cbs_listview_main_screen")) {
            myApplication.themeDrawables.cbs_listview_main_screen.LoadPreferences(preferences);
            setListViewBackground(true);
        } else if (key.equals("cbs_listview_main_contacts")) {
            myApplication.themeDrawables.cbs_listview_main_contacts.LoadPreferences(preferences);
            setListViewBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_listview_main_history")) {
            myApplication.themeDrawables.cbs_listview_main_history.LoadPreferences(preferences);
            setListViewBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_listview_main_favorites")) {
            myApplication.themeDrawables.cbs_listview_main_favorites.LoadPreferences(preferences);
            setListViewBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }

        } else if (key.equals("cbs_numpad_main_screen")) {
            myApplication.themeDrawables.cbs_numpad_main_screen.LoadPreferences(preferences);
            setNumPadBackground(true);
            // Re-applying the current T9 keyboard state redraws the numpad with the new background
            // without changing whether it is shown.
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_main_contacts")) {
            myApplication.themeDrawables.cbs_numpad_main_contacts.LoadPreferences(preferences);
            setNumPadBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_main_history")) {
            myApplication.themeDrawables.cbs_numpad_main_history.LoadPreferences(preferences);
            setNumPadBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_main_favorites")) {
            myApplication.themeDrawables.cbs_numpad_main_favorites.LoadPreferences(preferences);
            setNumPadBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }
            toggleDialpad(mShowT9Keyboard);

        } else if (key.equals("cbs_numpad_kbdslider_expanded")) {
            myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.LoadPreferences(preferences);
            setNumPadBackground(true);
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_kbdslider_collapsed")) {
            myApplication.themeDrawables.cbs_numpad_kbdslider_collapsed.LoadPreferences(preferences);
            setNumPadBackground(true);
            toggleDialpad(mShowT9Keyboard);

        } else if (key.equals("cbs_numpad_buttons_normal")) {
            myApplication.themeDrawables.cbs_numpad_buttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            set_cbs_numpad_buttons();
        } else if (key.equals("cbs_numpad_buttons_pressed")) {
            myApplication.themeDrawables.cbs_numpad_buttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            set_cbs_numpad_buttons();
        } else if (key.equals("cbs_numpad_buttons_selected")) {
            myApplication.themeDrawables.cbs_numpad_buttons_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            set_cbs_numpad_buttons();

        } else if (key.equals("cbs_numpad_addbuttons_normal")) {
            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_addbuttons(
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_normal),
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_pressed)
            );
            set_cbs_numpad_addbuttons();
        } else if (key.equals("cbs_numpad_addbuttons_pressed")) {
            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_addbuttons(
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_normal),
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_pressed)
            );
            set_cbs_numpad_addbuttons();

        } else if (key.equals("cbs_numpad_dialednumber_normal")) {
            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );
            set_cbs_numpad_dialednumber();
        } else if (key.equals("cbs_numpad_dialednumber_pressed")) {
            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );
            set_cbs_numpad_dialednumber();
        } else if (key.equals("cbs_numpad_dialednumber_selected")) {
            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );
            set_cbs_numpad_dialednumber();

        } else if (key.equals("cbs_bottommenu_buttons_normal")) {
            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_bottommenu_buttons(
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_normal),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_pressed),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_selected)
            );
            set_cbs_bottommenu_buttons();
        } else if (key.equals("cbs_bottommenu_buttons_pressed")) {
            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_bottommenu_buttons(
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_normal),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_pressed),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_selected)
            );
            set_cbs_bottommenu_buttons();
        } else if (key.equals("cbs_bottommenu_buttons_selected")) {
            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_bottommenu_buttons(
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_normal),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_pressed),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_selected)
            );
            set_cbs_bottommenu_buttons();

        } else if (key.equals("cbs_listview_normal")) {
            myApplication.themeDrawables.cbs_listview_normal.LoadPreferences(preferences);
            // Only normal and pressed exist for list items, so two drawables are passed here.
            myApplication.themeDrawables.setBackground_listview_main(
                    (myApplication.themeDrawables.cbs_listview_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_normal),
                    (myApplication.themeDrawables.cbs_listview_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview();
        } else if (key.equals("cbs_listview_pressed")) {
            myApplication.themeDrawables.cbs_listview_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_listview_main(
                    (myApplication.themeDrawables.cbs_listview_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_normal),
                    (myApplication.themeDrawables.cbs_listview_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview();

        } else if (key.equals("cbs_listview_section_normal")) {

            // The section settings are recomputed before the section views are collected and
            // restyled. The restyling reads what update_listsection_settings produced.
            myApplication.themeDrawables.cbs_listview_section_normal.LoadPreferences(preferences);
            update_listsection_settings();
            set_cbs_listview_section();
            addLinkedViewArray_ListView_Item_SectionName();
            // Index 5 selects the section title text views; the same index is used wherever
            // section title color changes.
            set_clr_theme_color_listview_item_TextView(5);

        } else if (key.equals("cbs_listview_iconsbuttons_normal")) {
            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview_iconsbuttons();
        } else if (key.equals("cbs_listview_iconsbuttons_pressed")) {
            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview_iconsbuttons();
        } else if (key.equals("clr_theme_color_listview_backgroud_color")) {
            // Assumes every clr_ key handled here is registered in mapClassThemeColor. An
            // unregistered key gives null and the next line throws. The stored value is read under
            // cls.ID, and themecolor is the fallback when nothing is stored.
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_backgroud_color = cls.color;

            // The solid fill is painted into the normal list item layer first. The icon button
            // setter below can fall back to the pressed list drawable, so it is re-run to pick up
            // the new colors.
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    (GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_listview_backgroud_color
            );
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );

            // Index 0 collects list item backgrounds for the change animation.
            addLinkedViewArray_ListView_Item(0);
            set_cbs_listview();
        } else if (key.equals("clr_theme_color_listview_item_pressed")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_pressed = cls.color;

            myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background)),
                    myApplication.themeDrawables.clr_theme_color_listview_item_pressed
            );
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );

            addLinkedViewArray_ListView_Item(0);
            set_cbs_listview();
        } else if (key.equals("clr_theme_color_listview_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                // Every registered icon rebuilds its list-colored variants before the list views
                // are recolored. Otherwise the views would pick up the old tint.
                clsDrawableIcon.update_lists();
            }

            // Dual-SIM list icons are colorized separately, and only when that option is on.
            if (MainActivity.colorize_dualsim_call_buttons_list) {
                myApplication.themeDrawables.ColorizeSim12IconsList();
            }

            addLinkedViewArray_ListView_Item(1);
            set_clr_theme_color_listview_icons();

            // Forces the grid to redraw rows that already hold icon drawables.
            mainListView.invalidate();//update mainlistview lines with icons
        } else if (key.equals("select_png_icon_file_contact_list_picture")) {
            // Resetting the same adapter makes every row be recreated, so a new contact picture
            // file takes effect in visible rows.
            mainListView.setAdapter(mainListViewAdapter);
        }

        else if (key.equals("clr_theme_color_listview_list_divider")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_list_divider = cls.color;
            // The divider fades from transparent (color int 0) at both ends to the chosen color in
            // the middle. For example, {0, 0xFF808080, 0} draws a grey line that vanishes toward
            // the edges.
            myApplication.themeDrawables.theme_drawable_Divider = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[] {0, myApplication.themeDrawables.clr_theme_color_listview_list_divider, 0}
            );
            // The section view uses the divider only in the new layout, so it is rebuilt and
            // restyled only then.
            if (myApplication.themeDrawables.listview_section_new_view) {
                update_listsection_settings();
            }

            addLinkedViewArray_ListView_Item(2);
            set_clr_theme_color_listview_list_divider();
            if (myApplication.themeDrawables.listview_section_new_view) {
                addLinkedViewArray_ListView_Item_SectionName();
                set_cbs_listview_section();
            }
        } else if (key.equals("clr_theme_color_listview_section_title")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_section_title = cls.color;
            addLinkedViewArray_ListView_Item_SectionName();
            set_clr_theme_color_listview_item_TextView(5);

        } else if (key.equals("clr_theme_color_listview_section_background_endcolor")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_section_background_endcolor = cls.color;
            update_listsection_settings();
            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
        } else if (key.equals("clr_theme_color_listview_section_background_startcolor")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_section_background_startcolor = cls.color;
            update_listsection_settings();
            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();

        } else if (key.equals("forms_background_rounded_edge")) {
            // The edge image is shown or hidden directly. The whole main frame is then queued so
            // the change animates.
            b_forms_background_rounded_edge = preferences.getBoolean("forms_background_rounded_edge", false);
            if (!b_forms_background_rounded_edge) {
                findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.VISIBLE);
            }
            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("listview_section_new_style")) {
            myApplication.themeDrawables.listview_section_new_style = preferences.getBoolean("listview_section_new_style", true);
            update_listsection_settings();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
            // The section names are collected a second time because set_cbs_listview_section may
            // consume or reset the collected list before the text color pass.
            addLinkedViewArray_ListView_Item_SectionName();
            set_clr_theme_color_listview_item_TextView(5);
        } else if (key.equals("listview_section_divider_height")) {
            // Default height in pixels is (int)((density + 0.5) * 1). Density 2.0 gives (int)2.5 =
            // 2, and density 1.5 gives 2.
            myApplication.themeDrawables.listview_section_divider_height = preferences.getInt(
                    "listview_section_divider_height", (int)((metricsDensity + 0.5) * 1)
            );
            update_listsection_settings();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
            addLinkedViewArray_ListView_Item_SectionName();
            set_clr_theme_color_listview_item_TextView(5);

        } else if (key.equals("buttons_background_use_gradient")) {
            myApplication.themeDrawables.b_buttons_background_use_gradient = preferences.getBoolean(
                    "buttons_background_use_gradient", false
            );

            // The gradient flag is stored first, then every button layer is refilled. The fill
            // routines read b_buttons_background_use_gradient to choose between a gradient and a
            // solid fill.
            update_listsection_settings();

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor
            );



            // Header buttons use three layers, leftline, rightline and background, and each state
            // pairs the colors in its own order. Pressed and selected reverse the background pair
            // relative to normal.
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background))),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );

            // The bottom menu buttons reuse the header button layer ids. Only the color set
            // differs.
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) ((GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background))),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );

            // Each set of affected views is queued and restyled in turn, so the final animation
            // covers every control that the gradient flag redraws.
            addLinkedViewArray_cbs_numpad_buttons();
            set_cbs_numpad_buttons();

            addLinkedViewArray_cbs_numpad_addbuttons();
            set_cbs_numpad_addbuttons();

            addLinkedViewArray_cbs_numpad_dialednumber();
            set_cbs_numpad_dialednumber();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();

            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("photo_drawtype")) {
            // The value is stored as a string. A non-numeric value makes parseInt throw; the
            // default is "2".
            MainActivity.photo_drawtype = Integer.parseInt(preferences.getString("photo_drawtype", "2"));

            addLinkedViewArray_ListView_Item(4);
            set_photo_drawtype();



        } else if (key.equals("bottom_menu_mode")) {
            // Classic mode is on only when the stored value is "0". The default "1" leaves it off.
            MainActivity.bottom_menu_classic_mode = Integer.parseInt(preferences.getString("bottom_menu_mode", "1")) == 0;

            // Menu layout settings need the views set up again, and then the current mode
            // re-applied, because setupViews does not keep the mode-specific styling.
            setupViews();
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("top_menu_mode")) {
            MainActivity.top_menu_mode = Integer.parseInt(preferences.getString("top_menu_mode", "0"));

            setupViews();
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("show_mode_header")) {
            MainActivity.show_mode_header = preferences.getBoolean("show_mode_header", true);

            setupViews();
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("override_base_colors_of_theme")
                || key.equals("bottom_menu_style_as_dialpad")
                || key.equals("top_menu_style_as_dialpad")
                || key.equals("theme_colors_greyscaled")
                || key.equals("show_grid_on_dialpad")
        ) {
            // These keys change base colors across the whole theme, so all drawables are rebuilt
            // and then every group of views is restyled.
            myApplication.themeDrawables.applySettings();

            if (MainActivity.colorize_dualsim_call_buttons_menu) {
                myApplication.themeDrawables.ColorizeSim12IconsMenu();
            }
            if (MainActivity.colorize_dualsim_call_buttons_list) {
                myApplication.themeDrawables.ColorizeSim12IconsList();
            }
            controlsInitVisualStyles(true, false);

            ChangeViewMode(iCurrentViewMode);
            // Toggling twice leaves the dialpad in its original state while making it redraw with
            // the rebuilt drawables.
            toggleDialpad(!isDialpadShown());
            toggleDialpad(!isDialpadShown());

            apply_clr_theme_color_numpad_digit_symbol();
            apply_clr_theme_color_numpad_primary_text();
            apply_clr_theme_color_numpad_secondary_text();

            addLinkedViewArray_cbs_numpad_buttons();
            set_cbs_numpad_buttons();
            addLinkedViewArray_cbs_numpad_addbuttons();
            set_cbs_numpad_addbuttons();
            addLinkedViewArray_cbs_numpad_dialednumber();
            set_cbs_numpad_dialednumber();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
            // Index 5 restyles section titles. The indices 6 to 11 below cover the line1, line2
            // and line3 text views, in the same numbering the per-color branches use.
            set_clr_theme_color_listview_item_TextView(5);

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();
            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();
            addLinkedViewArray_ListView_Item(2);
            set_clr_theme_color_listview_list_divider();

            addLinkedViewArray_cbs_headerfooter_iconsbuttons();
            set_cbs_headerfooter_iconsbuttons();
            addLinkedViewArray_cbs_headerfooter_headingslike();
            set_cbs_headerfooter_headingslike();

            addLinkedViewArray_ListView_Item(1);
            set_cbs_listview_iconsbuttons();
            addLinkedViewArray_ListView_Item(0);
            set_cbs_listview();
            addLinkedViewArray_ListView_Item(1);
            set_clr_theme_color_listview_icons();
            addLinkedViewArray_ListView_Item(3);
            set_clr_theme_color_listview_buttons_divider();
            addLinkedViewArray_ListView_Item(6);
            set_clr_theme_color_listview_item_TextView(6);
            addLinkedViewArray_ListView_Item(7);
            set_clr_theme_color_listview_item_TextView(7);
            addLinkedViewArray_ListView_Item(8);
            set_clr_theme_color_listview_item_TextView(8);
            addLinkedViewArray_ListView_Item(9);
            set_clr_theme_color_listview_item_TextView(9);
            addLinkedViewArray_ListView_Item(10);
            set_clr_theme_color_listview_item_TextView(10);
            addLinkedViewArray_ListView_Item(11);
            set_clr_theme_color_listview_item_TextView(11);
            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("clr_theme_color_listview_buttons_divider")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_buttons_divider = cls.color;

            addLinkedViewArray_ListView_Item(3);
            set_clr_theme_color_listview_buttons_divider();

        } else if (key.equals("clr_theme_color_listview_item_line1_color")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_line1_color = cls.color;

            addLinkedViewArray_ListView_Item(6);
            set_clr_theme_color_listview_item_TextView(6);
        } else if (key.equals("clr_theme_color_listview_item_line2_color")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_line2_color = cls.color;

            addLinkedViewArray_ListView_Item(7);
            set_clr_theme_color_listview_item_TextView(7);
            addLinkedViewArray_ListView_Item(8);
            set_clr_theme_color_listview_item_TextView(8);

            // The false argument queues index 7 again without the default behaviour of the
            // one-argument call. The branches for line3 and the small color do the same.
            addLinkedViewArray_ListView_Item(7, false);

        } else if (key.equals("clr_theme_color_listview_item_line3_color")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_line3_color = cls.color;

            addLinkedViewArray_ListView_Item(9);
            set_clr_theme_color_listview_item_TextView(9);
            addLinkedViewArray_ListView_Item(10);
            set_clr_theme_color_listview_item_TextView(10);

            addLinkedViewArray_ListView_Item(11);
            set_clr_theme_color_listview_item_TextView(11);

            addLinkedViewArray_ListView_Item(10, false);
            addLinkedViewArray_ListView_Item(9, false);

        } else if (key.equals("clr_theme_color_listview_item_small_color")) {
            // The small and dual-SIM colors appear only in mode 1, so the preview switches there
            // before recoloring.
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_small_color = cls.color;

            addLinkedViewArray_ListView_Item(12);
            set_clr_theme_color_listview_item_TextView(12);
            addLinkedViewArray_ListView_Item(14);
            set_clr_theme_color_listview_item_TextView(14);

            addLinkedViewArray_ListView_Item(12, false);

        } else if (key.equals("clr_theme_color_listview_item_dualsim_color")) {
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color = cls.color;

            addLinkedViewArray_ListView_Item(13);
            set_clr_theme_color_listview_item_TextView(13);

        }
        //-------------------------------------------------------
        //prefs_theme_topmenu
        else if (key.equals("clr_theme_color_headerfooter_background")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_background = cls.color;

            apply_clr_theme_color_headerfooter_background();

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();

            // The keyboard up/down indicator sits on the header background, so it is queued along
            // with the buttons.
            linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
        } else if (key.equals("clr_theme_color_headerfooter_background_startcolor")
                || key.equals("clr_theme_color_headerfooter_background_topline")
                || key.equals("clr_theme_color_headerfooter_background_leftline")
                || key.equals("clr_theme_color_headerfooter_background_rightline")
        ) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);

            // The branch accepts four keys; the suffix picks which field receives the color.
            // apply_clr_theme_color_headerfooter_background then repaints from all of them.
            if (key.endsWith("_startcolor")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor = cls.color;
            } else if (key.endsWith("_topline")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline = cls.color;
            } else if (key.endsWith("_leftline")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline = cls.color;
            } else if (key.endsWith("_rightline")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline = cls.color;
            }

            apply_clr_theme_color_headerfooter_background();

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();


        } else if (key.equals("clr_theme_color_bottommenu_background")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_bottommenu_background = cls.color;

            apply_clr_theme_color_bottommenu_background();

            // The drawable is rebuilt from the resource before recoloring, so the two colors are
            // applied to a new drawable rather than on top of the previous fill.
            myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
            myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                    myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display,
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
            // The indicator drawable is set directly only when the dialpad is hidden. Otherwise
            // the dialpad is hidden so the bottom-menu state comes into view.
            if (!isDialpadShown()) {
                findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
            } else {
                toggleDialpad(false);
            }

            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();

            linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
        } else if (key.equals("clr_theme_color_bottommenu_background_startcolor")
                || key.equals("clr_theme_color_bottommenu_background_topline")
                || key.equals("clr_theme_color_bottommenu_background_leftline")
                || key.equals("clr_theme_color_bottommenu_background_rightline")
        ) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);

            if (key.endsWith("_startcolor")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor = cls.color;
            } else if (key.endsWith("_topline")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline = cls.color;
            } else if (key.endsWith("_leftline")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline = cls.color;
            } else if (key.endsWith("_rightline")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline = cls.color;
            }

            apply_clr_theme_color_bottommenu_background();

            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();

        }

        else if (key.equals("clr_theme_color_headerfooter_pressed")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_pressed = cls.color;

            myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_pressed
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.headerfooter_headingslike_pressed.findDrawableByLayerId(R.id.menu_pressed_background)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_pressed
            );
            myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons(
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_button_pressed)
            );
            myApplication.themeDrawables.setBackground_headerfooter_headingslike(
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_headingslike_pressed)
            );

            addLinkedViewArray_cbs_headerfooter_iconsbuttons();
            set_cbs_headerfooter_iconsbuttons();
        } else if (key.equals("clr_theme_color_headerfooter_header")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_header = cls.color;

            tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
            // The list is cleared first so only the header text animates, not views queued earlier
            // in this call.
            this.linkedViewArray.clear();
            this.linkedViewArray.add(tvHeaderMain);

        } else if (key.equals("clr_theme_color_headerfooter_subheader")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_subheader = cls.color;

            tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
            tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);

            this.linkedViewArray.clear();
            this.linkedViewArray.add(tvItemsCount);
            this.linkedViewArray.add(tvSubModeInfo);

        } else if (key.equals("clr_theme_color_headerfooter_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_text = cls.color;

            editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
            this.linkedViewArray.clear();
            this.linkedViewArray.add(editFullTextSearchQuery);

        } else if (key.equals("clr_theme_color_headerfooter_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                // The top menu icons are rebuilt before being re-assigned to the buttons below.
                clsDrawableIcon.update_topmenu();
            }

            ((ImageButton) findViewById(R.id.ib_mainOptionsMenu)).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
            ((ImageButton) findViewById(R.id.ib_mainFilteringMode)).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
            ((ImageButton) findViewById(R.id.ib_mainGroupingMode)).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
            ((ImageButton) findViewById(R.id.ib_mainVisibilityMode)).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());

            ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
            ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());

            // Re-applying the current mode refreshes the mode-dependent header icons as well as
            // the buttons set above.
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_cbs_headerfooter_buttons();
        }

        //bottommenu------------------------------------------------------------
        else if (key.equals("clr_theme_color_bottommenu_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_bottommenu_text = cls.color;

            btnFavorites.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            btnHistory.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            btnContacts.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            btnDialpad.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            this.linkedViewArray.clear();
            this.linkedViewArray.add(btnFavorites);
            this.linkedViewArray.add(btnHistory);
            this.linkedViewArray.add(btnContacts);
            this.linkedViewArray.add(btnDialpad);

        } else if (key.equals("clr_theme_color_bottommenu_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_bottommenu_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                clsDrawableIcon.update_bottommenu();
            }

            if (MainActivity.colorize_dualsim_call_buttons_menu) {
                myApplication.themeDrawables.ColorizeSim12IconsMenu();
            }
            // Icons are drawn above the label text, with their intrinsic bounds.
            btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
            btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
            btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
            btnContacts.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);

            myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
            myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                    myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display,
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
            if (!isDialpadShown()) {
                findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
            } else {
                toggleDialpad(false);
            }

            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_cbs_bottommenu_buttons();

        }
        //prefs_theme_dialpad
        else if (key.startsWith("clr_theme_color_numpad_buttons_")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);

            boolean bUDKeyUpdate = false;
            if (key.endsWith("_endcolor")) {
                bUDKeyUpdate = true;
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor = cls.color;
            } else if (key.endsWith("_startcolor")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor = cls.color;
            } else if (key.endsWith("_frame_lines")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines = cls.color;
            } else if (key.endsWith("_pressed")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed = cls.color;
            } else if (key.endsWith("_selected")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected = cls.color;
            }

            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );
            // The pressed frame uses the end color, not the frame line color.
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_selected.findDrawableByLayerId(R.id.button_selected_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected
            );

            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed
            );

            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_selected.findDrawableByLayerId(R.id.button_selected_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected
            );

            // All three button families are reassigned, because the ld_ defaults just refilled are
            // what they fall back to.
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            myApplication.themeDrawables.setBackground_numpad_addbuttons(
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_normal),
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_pressed)
            );
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );

            //keyboard up/down indicator follows the button end color
            if (bUDKeyUpdate) {
                myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
                myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                        myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display,
                        myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor,
                        myApplication.themeDrawables.clr_theme_color_numpad_icons);
                // When the dialpad is hidden it is shown, so the recolored indicator becomes
                // visible in the preview.
                if (isDialpadShown()) {
                    findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
                } else {
                    toggleDialpad(true);
                }
            }

            addLinkedViewArray_cbs_numpad_buttons();
            set_cbs_numpad_buttons();
            addLinkedViewArray_cbs_numpad_addbuttons();
            set_cbs_numpad_addbuttons();
            addLinkedViewArray_cbs_numpad_dialednumber();
            set_cbs_numpad_dialednumber();

        } else if (key.equals("clr_theme_color_numpad_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                clsDrawableIcon.update_dialpad();
            }

            myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
            myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                    myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display,
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor,
                    myApplication.themeDrawables.clr_theme_color_numpad_icons);

            //firstly clear
            ((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(null);
            ((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(null);
            ((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(null);

            dialButton.setImageDrawable(null);
            deleteButton.setImageDrawable(null);

            //next fill
            ((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
            ((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
            ((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());

            deleteButton.setImageDrawable(myApplication.themeDrawables.ic_backspace.getDialpadIcon());
            // Outside classic mode the dial button exists only as the voice button and is hidden
            // otherwise. In classic mode it is always visible and shows either voice or
            // keyboard-hide.
            if (!MainActivity.bottom_menu_classic_mode) {
                if ((MainActivity.voice_recognize_enabled && show_voice_recognize_button)) {
                    // Visibility is changed only when it differs, which avoids needless relayouts.
                    if (dialButton.getVisibility() != View.VISIBLE) {
                        dialButton.setVisibility(View.VISIBLE);
                    }
                    dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
                } else {
                    if (dialButton.getVisibility() == View.VISIBLE) {
                        dialButton.setVisibility(View.GONE);
                    }
                }
            } else {
                if (dialButton.getVisibility() != View.VISIBLE) {
                    dialButton.setVisibility(View.VISIBLE);
                }
                dialButton.setImageDrawable((MainActivity.voice_recognize_enabled && show_voice_recognize_button) ?
                        myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() :
                        myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon()
                );
            }


            // toggleDrawable refreshes icons that depend on the current dialpad state after the
            // icons above are replaced.
            toggleDrawable();

            if (isDialpadShown()) {
                findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
            } else {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();
            addLinkedViewArray_cbs_numpad_addbuttons(false);
        } else if (key.equals("clr_theme_color_numpad_digit_symbol")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol = cls.color;

            apply_clr_theme_color_numpad_digit_symbol();
            // The dialpad is shown so the recolored keys can be seen in the preview.
            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();

        } else if (key.equals("clr_theme_color_numpad_primary_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_primary_text = cls.color;

            apply_clr_theme_color_numpad_primary_text();
            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();

        } else if (key.equals("clr_theme_color_numpad_secondary_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_secondary_text = cls.color;

            apply_clr_theme_color_numpad_secondary_text();
            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();

        } else if (key.equals("clr_theme_color_numpad_phone_number")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_phone_number = cls.color;

            digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
            dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
            dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
            dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);

            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_dialednumber();

        }
        //-------------------------------------------------------

        animateChangeLinkedViewArray();
    }

}
