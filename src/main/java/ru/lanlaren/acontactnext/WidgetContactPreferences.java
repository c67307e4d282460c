/*
 * Lets the user customize one instance of a home-screen contact widget. onCreate takes the widget
 * id from the launching intent, points the PreferenceManager at a private preference file named
 * after that id, and loads a WidgetItemConfig from it. It then inflates the XML hierarchy and
 * walks it, filling each keyed sub-screen whose key starts with font_ or cwbs_ with generated
 * controls whose defaults come from the loaded config. Theme colors are applied to the main list,
 * the action bar, nested screen dialogs and preference dialogs as they open. While the activity is
 * resumed, changes to background-related keys enable or disable gradient items and refresh
 * background-list previews, and restore buttons reset a config object, save it and rebuild its
 * screen.
 */
package ru.lanlaren.acontactnext;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassWidgetButtonSettings;
import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGPreferenceListInteger;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

/**
 * The deprecation suppression covers the platform PreferenceActivity and the android.preference
 * classes used throughout. The activity also listens to its own preference file, registering in
 * onResume and unregistering in onPause.
 */
@SuppressWarnings("deprecation")
public class WidgetContactPreferences extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The widget instance being edited. It stays at the field default 0 when the intent has no
     * extras, and 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so onCreate then finishes. The
     * id also names the preference file: id 42 gives "contact_appwidget_42".
     */
    int mAppWidgetId;
    /**
     * Platform view id of the action-bar up arrow, found by name in onCreate. getIdentifier yields
     * 0 when the name is unknown, and both onCreate and initializeActionBar then leave the arrow
     * alone.
     */
    int androidRIdUp;

    /**
     * Maps a sub-screen key to the button-settings object of the loaded config. The values are the
     * same objects held by widgetItemConfig, so a restore through this map changes the config
     * itself. Keys must equal the XML screen keys, because setWidgetButtonSettingsPreferenceScreen
     * returns without adding anything for a cwbs_ screen whose key is absent here.
     */
    public Map<String, ClassWidgetButtonSettings> mapClassWidgetButtonSettings =
            new HashMap<String, ClassWidgetButtonSettings>();

    /**
     * Loaded once in onCreate from the per-widget file. Its display-name font settings supply the
     * defaults for every font_ screen, and the font restore button resets them. It stays null when
     * the widget id is invalid, but the activity finishes in that case.
     */
    private WidgetItemConfig widgetItemConfig;

    /**
     * Lets the superclass write its state and then empties the bundle, so a recreated activity
     * receives none of that state and rebuilds the whole screen from the preference file in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(myApplication.mThemePreferencesId);
        // The up arrow of the main action bar is answered in onOptionsItemSelected, which closes
        // the activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // INVALID_APPWIDGET_ID is the fallback when the extras lack the id key. A missing key
            // and missing extras both end in the finish branch below.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Everything that needs the preference file is done only for a valid id.
        if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            PreferenceManager prefMgr = getPreferenceManager();
            // Name and mode must be set before addPreferencesFromResource so the inflated
            // preferences read and write this per-widget file. The restore handlers open the file
            // under the same "contact_appwidget_" + id name, and the two must stay in step.
            prefMgr.setSharedPreferencesName("contact_appwidget_" +
                    String.valueOf(mAppWidgetId));
            prefMgr.setSharedPreferencesMode(MODE_PRIVATE);
            // loadPreferences returns the config it filled, which lets construction and loading
            // share one assignment.
            widgetItemConfig = new WidgetItemConfig(mAppWidgetId).loadPreferences(this);
            // Only these four button keys get generated controls. Any other cwbs_ screen in the
            // XML is left as inflated.
            mapClassWidgetButtonSettings.put("cwbs_button_sendsms", widgetItemConfig.cwbs_button_sendsms);
            mapClassWidgetButtonSettings.put("cwbs_button_config", widgetItemConfig.cwbs_button_config);
            mapClassWidgetButtonSettings.put("cwbs_button_contactpicture", widgetItemConfig.cwbs_button_contactpicture);
            mapClassWidgetButtonSettings.put("cwbs_button_widgetbackground", widgetItemConfig.cwbs_button_widgetbackground);

            // Inflation comes after the file is chosen and the map is filled, because the tree
            // walk at the end of onCreate needs both.
            addPreferencesFromResource(R.xml.widget_contact_preferences);
            androidRIdUp = Resources.getSystem().getIdentifier("up", "id", "android");
            // The up indicator is replaced only when the platform exposes the "up" view; otherwise
            // the theme's own arrow stays.
            if (androidRIdUp > 0) {
                getActionBar().setHomeAsUpIndicator(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
            }
            getListView().setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
            // All three gradient stops share one color, so the divider is drawn as a solid line in
            // the divider color.
            getListView().setDivider(
                    new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{
                                    myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
                                    myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
                                    myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider
                            }));
            // The divider is one density-independent pixel rounded to whole physical pixels.
            // Adding 0.5 before the int cast turns truncation into rounding: density 2.625 gives
            // 3.125 and so 3 px, and density 1.5 gives 2.0 and so 2 px.
            getListView().setDividerHeight((int) (myApplication.metricsDensity + 0.5));

            getActionBar().setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
            // The title is colored through an HTML font tag. The mask keeps the low 24 bits and
            // drops alpha, and %06X pads to six hex digits, so 0xFF0000FF becomes "#0000FF".
            // Nested screen titles in initializeActionBar use the same formatting.
            getActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(R.string.action_settings) + "</font>"));
            // Starts the recursive walk at the root with no enclosing screen yet. The walk appends
            // controls to the font_ and cwbs_ sub-screens.
            createBackgroundSettingsPreferenceScreen(getPreferenceScreen(), null);
        } else {
            // Without a valid widget id there is no preference file to edit, so the activity
            // closes without showing anything.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the listener is attached only while the activity is resumed, changes written
        // while it is paused do not reach onSharedPreferenceChanged. Registration and
        // unregistration both go through this manager's SharedPreferences, so they address the
        // same object.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors onResume, where registration comes after
        // super.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Themes the dialog that a ListPreference has just opened. The platform shows a preference's
     * dialog before the tree-click callback, so when onPreferenceTreeClick calls this, getDialog
     * returns the open AlertDialog.
     */
    public static void changeAlertDialog(ListPreference preference) {
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);
    }

    /**
     * Does the same as the ListPreference overload, and also reuses the keypad digit color of the
     * theme as the text color of the edit field.
     */
    public static void changeAlertDialog(EditTextPreference preference) {
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);

        EditText edittext = preference.getEditText();
        edittext.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_numpad_digit_symbol);
    }

    /**
     * Applies the preference theme to the dialog a nested PreferenceScreen opens: action bar
     * background and up arrow, list colors and divider as in onCreate, a colored title, the
     * replaced arrow, and a home click that dismisses only this dialog. Does nothing when the
     * screen has no dialog.
     */
    public void initializeActionBar(PreferenceScreen preferenceScreen) {
        final Dialog dialog = preferenceScreen.getDialog();
        if (dialog != null) {
            // Depending on the theme, a dialog can have no action bar, so the bar is themed only
            // when present.
            ActionBar abDialog = dialog.getActionBar();
            if (abDialog != null) {
                abDialog.setDisplayHomeAsUpEnabled(true);
                abDialog.setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
            }

            // The nested screen's list sits inside the dialog under the platform list id. It gets
            // the same background, solid divider and rounded one-dp height as the main list.
            ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
            if (dialogListView != null) {
                dialogListView.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
                dialogListView.setDivider(
                        new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                new int[]{
                                        myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
                                        myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
                                        myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider
                                }));
                dialogListView.setDividerHeight((int) (myApplication.metricsDensity + 0.5));
            }
            // Uses the same HTML coloring as the activity title in onCreate, applied to this
            // screen's own title.
            dialog.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + preferenceScreen.getTitle() + "</font>"));

            // The home view exists only when the dialog's action bar shows one. Without it, no
            // dismiss handler is installed.
            View homeBtn = dialog.findViewById(android.R.id.home);
            // androidRIdUp was resolved in onCreate. A value of 0 means the platform has no such
            // id, and a dialog without the view (the app's themes) has no arrow to swap.
            if (androidRIdUp > 0 && dialog.findViewById(androidRIdUp) != null) {
                ((ImageView) dialog.findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
            }
            // Dismissing closes just this nested screen and returns to the screen that opened it.
            // The main action bar's home works differently: it finishes the activity.
            if (homeBtn != null) {
                android.view.View.OnClickListener dismissDialogClickListener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                View.OnClickListener oc = dismissDialogClickListener;
                // The click target is picked from the view nesting so the touch area can cover
                // more than the bare icon. A home view in a FrameLayout inside a LinearLayout puts
                // the listener on the LinearLayout. A FrameLayout with any other parent takes the
                // listener itself, and any other parent leaves it on the home view. A home view
                // with no parent gets no listener.
                ViewParent homeBtnContainer = homeBtn.getParent();
                if (homeBtnContainer != null) {
                    // The home button is an ImageView inside a FrameLayout
                    if (homeBtnContainer instanceof FrameLayout) {
                        ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();
                        if (containerParent instanceof LinearLayout) {
                            ((LinearLayout) containerParent).setOnClickListener(oc);
                        } else {
                            ((FrameLayout) homeBtnContainer).setOnClickListener(oc);
                        }
                    } else {
                        homeBtn.setOnClickListener(oc);
                    }
                }
            }
        }

    }

    /**
     * The platform calls this after a preference in the tree is clicked, when any dialog it opens
     * is already showing. Each branch themes that dialog by preference type. The SIMBGPreference
     * branch comes before the ListPreference branch, so it wins for a preference that matches
     * both. Returning false leaves the click unconsumed.
     */
    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
        // The superclass result is discarded; this method reports false in every branch.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof PreferenceScreen) {
            // A nested screen opens its own dialog, which gets the full theming of
            // initializeActionBar.
            initializeActionBar((PreferenceScreen) preference);
        } else if (preference instanceof SIMBGPreference) {
            // The dialog is cast to AlertDialog because its list view is needed to scroll to the
            // stored choice.
            AlertDialog dialog = (AlertDialog) ((SIMBGPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);
            ListView lv = dialog.getListView();
            if (lv != null) {
                // The stored string is read from the per-widget preferences, falling back to
                // the preference's current value. Integer.valueOf throws if that string is not a
                // plain integer.
                int idx = Integer.valueOf(getPreferenceManager().getSharedPreferences().getString(preference.getKey(),
                        ((SIMBGPreference) preference).getValue())).intValue();
                // Scrolls the dialog list to the stored choice; for example, a stored "3" brings
                // row 3 into view.
                lv.setSelection(idx);
            }
        } else if (preference instanceof ListPreference) {
            // EditTextPreference and ListPreference dialogs are handled as AlertDialogs. The three
            // picker types below are treated as plain Dialogs and only lose their divider.
            changeAlertDialog((ListPreference) preference);
        } else if (preference instanceof EditTextPreference) {
            changeAlertDialog((EditTextPreference) preference);
        } else if (preference instanceof SeekBarPreference) {
            Dialog dialog = ((SeekBarPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        } else if (preference instanceof GravityPickerPreference) {
            Dialog dialog = ((GravityPickerPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        } else if (preference instanceof ColorPickerPreference) {
            Dialog dialog = ((ColorPickerPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        }
        return false;
    }

    /**
     * Walks the preference tree depth first. Each child that is a PreferenceScreen with a key
     * starting with font_ or cwbs_ gets its generated controls appended, and each child that is
     * itself a group is walked in turn. parent holds the nearest enclosing PreferenceScreen and is
     * passed down the recursion.
     */
    private void createBackgroundSettingsPreferenceScreen(PreferenceGroup root, PreferenceScreen _parent) {
        PreferenceScreen parent;
        if (PreferenceScreen.class.isInstance(root))
            parent = (PreferenceScreen) root;
        else
            parent = _parent;

        // The count is re-read on every pass. Generated controls go into the child screen, not
        // into the group being looped over, so they do not change this count.
        for (int i = 0; i < root.getPreferenceCount(); ++i) {
            Preference p = root.getPreference(i);

            // A screen without a key is only descended into and gets no controls.
            if ((p instanceof PreferenceScreen)
                    && (p.hasKey())
                    ) {
                String basekey = p.getKey();
                // The prefix picks the builder. A key with neither prefix is left as inflated but
                // is still walked below.
                if (basekey.startsWith("font_")) {
                    setFontSettingsPreferenceScreen((PreferenceScreen) p, p.getKey());
                } else if (basekey.startsWith("cwbs_")) {
                    setWidgetButtonSettingsPreferenceScreen((PreferenceScreen) p, p.getKey());
                }
            }
            // This runs after the builder, so a just-filled sub-screen is walked too, including
            // its generated children.
            if (PreferenceGroup.class.isInstance(p)) {
                createBackgroundSettingsPreferenceScreen((PreferenceGroup) p, parent);
            }
        }
    }

    /**
     * The home item of the main action bar closes the whole activity. Other items get the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (android.R.id.home == item.getItemId()) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Appends the customization groups for one widget button to its sub-screen, chosen by
     * cwbs.type. Type 0 gets transparency, margins, paddings, gravity, height, width, text color,
     * background color and restore. Type 1 gets transparency, paddings, background and restore;
     * type 2 gets margins, paddings, background and restore; any other type gets paddings,
     * background and restore. Margins and paddings appear only on API 16 and later. Each group is
     * a category title, a change_ checkbox and value controls that depend on it.
     */
    private void setWidgetButtonSettingsPreferenceScreen(final PreferenceScreen preferenceScreen, final String basekey) {
        // Keys other than the four registered in onCreate get no controls.
        if (!mapClassWidgetButtonSettings.containsKey(basekey))
            return;
        // The object comes from the shared map, so the restore handler below and any rebuild read
        // the same instance.
        ClassWidgetButtonSettings cwbs = mapClassWidgetButtonSettings.get(basekey);
        {
            // transparency for types 0 and 1
            if ((cwbs.type == 0)
                    || (cwbs.type == 1)) {
                {
                    AGCategoryPreference pc = new AGCategoryPreference(this);
                    pc.setTitle(R.string.customize_transparency_title);
                    preferenceScreen.addPreference(pc);

                    AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                    // Keys are the screen key plus a suffix: "cwbs_button_config" becomes
                    // "cwbs_button_config_change_alpha". This lets each of the four buttons keep
                    // its own values in the one per-widget file.
                    checkBoxPreference.setKey(basekey + "_change_alpha");
                    checkBoxPreference.setTitle(R.string.font_settings_use_default);
                    checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                    // The default applies only while the file holds no value for this key; a value
                    // saved earlier wins over the config field.
                    checkBoxPreference.setDefaultValue(cwbs.change_alpha);
                    preferenceScreen.addPreference(checkBoxPreference);

                    // The slider receives the current alpha both in its constructor and as its
                    // default value.
                    SeekBarPreference seekBarPreference = new SeekBarPreference(this, cwbs.alpha, 0, 255);
                    seekBarPreference.setKey(basekey + "_alpha");
                    seekBarPreference.setTitle(R.string.font_settings_transparency);
                    seekBarPreference.setDialogTitle(R.string.font_settings_transparency);
                    seekBarPreference.setSummary(R.string.font_settings_transparency_summury);
                    seekBarPreference.setDefaultValue(cwbs.alpha);
                    seekBarPreference.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference);

                    // The dependency is set after both preferences are in the screen, so the
                    // checkbox key can be found in the hierarchy. While the checkbox is unchecked,
                    // the slider is disabled.
                    seekBarPreference.setDependency(basekey + "_change_alpha");
                }
            }

            // margins for types 0 and 2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Margins apply to types 0 and 2. Like paddings, they are built only on API 16
                // (JELLY_BEAN) and later, so older systems show neither group.
                if ((cwbs.type == 0)
                        || (cwbs.type == 2)) {
                    {
                        AGCategoryPreference pc = new AGCategoryPreference(this);
                        pc.setTitle(R.string.customize_margins_title);
                        preferenceScreen.addPreference(pc);

                        AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                        checkBoxPreference.setKey(basekey + "_change_margins");
                        checkBoxPreference.setTitle(R.string.font_settings_use_default);
                        checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                        checkBoxPreference.setDefaultValue(cwbs.change_margins);
                        preferenceScreen.addPreference(checkBoxPreference);

                        // Each margin slider is built from its matching config field. All four
                        // share the single _change_margins switch, so all sides are enabled or
                        // disabled together.
                        SeekBarPreference seekBarPreference = new SeekBarPreference(this, cwbs.margin_left, 0, 30);
                        seekBarPreference.setDefaultValue(cwbs.margin_left);
                        seekBarPreference.setKey(basekey + "_margin_left");
                        seekBarPreference.setTitle(R.string.font_settings_margin_left);
                        seekBarPreference.setDialogTitle(R.string.font_settings_margin_left);
                        seekBarPreference.setSummary(R.string.font_settings_margin_summury);
                        seekBarPreference.setPersistent(true);
                        preferenceScreen.addPreference(seekBarPreference);
                        seekBarPreference.setDependency(basekey + "_change_margins");

                        SeekBarPreference seekBarPreference1 = new SeekBarPreference(this, cwbs.margin_top, 0, 30);
                        seekBarPreference1.setDefaultValue(cwbs.margin_top);
                        seekBarPreference1.setKey(basekey + "_margin_top");
                        seekBarPreference1.setTitle(R.string.font_settings_margin_top);
                        seekBarPreference1.setDialogTitle(R.string.font_settings_margin_top);
                        seekBarPreference1.setSummary(R.string.font_settings_margin_summury);
                        seekBarPreference1.setPersistent(true);
                        preferenceScreen.addPreference(seekBarPreference1);
                        seekBarPreference1.setDependency(basekey + "_change_margins");

                        SeekBarPreference seekBarPreference2 = new SeekBarPreference(this, cwbs.margin_right, 0, 30);
                        seekBarPreference2.setDefaultValue(cwbs.margin_right);
                        seekBarPreference2.setKey(basekey + "_margin_right");
                        seekBarPreference2.setTitle(R.string.font_settings_margin_right);
                        seekBarPreference2.setDialogTitle(R.string.font_settings_margin_right);
                        seekBarPreference2.setSummary(R.string.font_settings_margin_summury);
                        seekBarPreference2.setPersistent(true);
                        preferenceScreen.addPreference(seekBarPreference2);
                        seekBarPreference2.setDependency(basekey + "_change_margins");

                        SeekBarPreference seekBarPreference3 = new SeekBarPreference(this, cwbs.margin_bottom, 0, 30);
                        seekBarPreference3.setDefaultValue(cwbs.margin_bottom);
                        seekBarPreference3.setKey(basekey + "_margin_bottom");
                        seekBarPreference3.setTitle(R.string.font_settings_margin_bottom);
                        seekBarPreference3.setDialogTitle(R.string.font_settings_margin_bottom);
                        seekBarPreference3.setSummary(R.string.font_settings_margin_summury);
                        seekBarPreference3.setPersistent(true);
                        preferenceScreen.addPreference(seekBarPreference3);
                        seekBarPreference3.setDependency(basekey + "_change_margins");
                    }
                }
                // paddings for all types
                {
                    // Paddings sit inside the API 16 check but outside any type check, so on API
                    // 16 and later every button type gets them.
                    AGCategoryPreference pc = new AGCategoryPreference(this);
                    pc.setTitle(R.string.customize_paddings_title);
                    preferenceScreen.addPreference(pc);

                    AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                    checkBoxPreference.setKey(basekey + "_change_paddings");
                    checkBoxPreference.setTitle(R.string.font_settings_use_default);
                    checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                    checkBoxPreference.setDefaultValue(cwbs.change_paddings);
                    preferenceScreen.addPreference(checkBoxPreference);

                    SeekBarPreference seekBarPreference = new SeekBarPreference(this, cwbs.padding_left, 0, 30);
                    seekBarPreference.setDefaultValue(cwbs.padding_left);
                    seekBarPreference.setKey(basekey + "_padding_left");
                    seekBarPreference.setTitle(R.string.font_settings_padding_left);
                    seekBarPreference.setDialogTitle(R.string.font_settings_padding_left);
                    seekBarPreference.setSummary(R.string.font_settings_padding_summury);
                    seekBarPreference.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference);
                    seekBarPreference.setDependency(basekey + "_change_paddings");

                    SeekBarPreference seekBarPreference1 = new SeekBarPreference(this, cwbs.padding_top, 0, 30);
                    seekBarPreference1.setDefaultValue(cwbs.padding_top);
                    seekBarPreference1.setKey(basekey + "_padding_top");
                    seekBarPreference1.setTitle(R.string.font_settings_padding_top);
                    seekBarPreference1.setDialogTitle(R.string.font_settings_padding_top);
                    seekBarPreference1.setSummary(R.string.font_settings_padding_summury);
                    seekBarPreference1.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference1);
                    seekBarPreference1.setDependency(basekey + "_change_paddings");

                    SeekBarPreference seekBarPreference2 = new SeekBarPreference(this, cwbs.padding_right, 0, 30);
                    seekBarPreference2.setDefaultValue(cwbs.padding_right);
                    seekBarPreference2.setKey(basekey + "_padding_right");
                    seekBarPreference2.setTitle(R.string.font_settings_padding_right);
                    seekBarPreference2.setDialogTitle(R.string.font_settings_padding_right);
                    seekBarPreference2.setSummary(R.string.font_settings_padding_summury);
                    seekBarPreference2.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference2);
                    seekBarPreference2.setDependency(basekey + "_change_paddings");

                    SeekBarPreference seekBarPreference3 = new SeekBarPreference(this, cwbs.padding_bottom, 0, 30);
                    seekBarPreference3.setDefaultValue(cwbs.padding_bottom);
                    seekBarPreference3.setKey(basekey + "_padding_bottom");
                    seekBarPreference3.setTitle(R.string.font_settings_padding_bottom);
                    seekBarPreference3.setDialogTitle(R.string.font_settings_padding_bottom);
                    seekBarPreference3.setSummary(R.string.font_settings_padding_summury);
                    seekBarPreference3.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference3);
                    seekBarPreference3.setDependency(basekey + "_change_paddings");
                }
            }
            // gravity for type 0
            if (cwbs.type == 0) {
                // Gravity, height, width and text color are built only for type 0.
                AGCategoryPreference pc = new AGCategoryPreference(this);
                pc.setTitle(R.string.customize_gravity_title);
                preferenceScreen.addPreference(pc);

                AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                checkBoxPreference.setKey(basekey + "_change_gravity");
                checkBoxPreference.setTitle(R.string.font_settings_use_default);
                checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                checkBoxPreference.setDefaultValue(cwbs.change_gravity);
                preferenceScreen.addPreference(checkBoxPreference);

                // The picker gets the config gravity in its constructor and as its default value;
                // a stored value takes over once one exists.
                GravityPickerPreference gravityPickerPreference = new GravityPickerPreference(this, cwbs.gravity);
                gravityPickerPreference.setDefaultValue(cwbs.gravity);
                gravityPickerPreference.setKey(basekey + "_gravity");
                gravityPickerPreference.setTitle(R.string.gravity_title);
                gravityPickerPreference.setDialogTitle(R.string.gravity_title);
                gravityPickerPreference.setSummary(R.string.gravity_summary);
                gravityPickerPreference.setPersistent(true);
                preferenceScreen.addPreference(gravityPickerPreference);
                gravityPickerPreference.setDependency(basekey + "_change_gravity");
            }
            // height for type 0
            if (cwbs.type == 0) {
                {
                    AGCategoryPreference pc = new AGCategoryPreference(this);
                    pc.setTitle(R.string.customize_height_title);
                    preferenceScreen.addPreference(pc);

                    AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                    checkBoxPreference.setKey(basekey + "_change_height");
                    checkBoxPreference.setTitle(R.string.font_settings_use_default);
                    checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                    checkBoxPreference.setDefaultValue(cwbs.change_height);
                    preferenceScreen.addPreference(checkBoxPreference);

                    // Button height and width sliders are built with the pair 18 and 56, while the
                    // font screen uses 0 and 300.
                    SeekBarPreference seekBarPreference = new SeekBarPreference(this, cwbs.height, 18, 56);
                    seekBarPreference.setDefaultValue(cwbs.height);
                    seekBarPreference.setKey(basekey + "_height");
                    seekBarPreference.setTitle(R.string.font_settings_height_title);
                    seekBarPreference.setDialogTitle(R.string.font_settings_height_title);
                    seekBarPreference.setSummary(R.string.font_settings_height_summary);
                    seekBarPreference.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference);
                    seekBarPreference.setDependency(basekey + "_change_height");
                }
            }
            // width for type 0
            if (cwbs.type == 0) {
                {
                    AGCategoryPreference pc = new AGCategoryPreference(this);
                    pc.setTitle(R.string.customize_width_title);
                    preferenceScreen.addPreference(pc);

                    AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                    checkBoxPreference.setKey(basekey + "_change_width");
                    checkBoxPreference.setTitle(R.string.font_settings_use_default);
                    checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                    checkBoxPreference.setDefaultValue(cwbs.change_width);
                    preferenceScreen.addPreference(checkBoxPreference);

                    SeekBarPreference seekBarPreference = new SeekBarPreference(this, cwbs.width, 18, 56);
                    seekBarPreference.setDefaultValue(cwbs.width);
                    seekBarPreference.setKey(basekey + "_width");
                    seekBarPreference.setTitle(R.string.font_settings_width_title);
                    seekBarPreference.setDialogTitle(R.string.font_settings_width_title);
                    seekBarPreference.setSummary(R.string.font_settings_width_summary);
                    seekBarPreference.setPersistent(true);
                    preferenceScreen.addPreference(seekBarPreference);
                    seekBarPreference.setDependency(basekey + "_change_width");
                }
            }
            // fore color for type 0
            if (cwbs.type == 0) {
                AGCategoryPreference pc = new AGCategoryPreference(this);
                pc.setTitle(R.string.customize_forecolor_title);
                preferenceScreen.addPreference(pc);

                AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                checkBoxPreference.setKey(basekey + "_change_forecolor");
                checkBoxPreference.setTitle(R.string.change_color_title);
                checkBoxPreference.setSummary(R.string.change_color_summury);
                checkBoxPreference.setDefaultValue(cwbs.change_forecolor);
                preferenceScreen.addPreference(checkBoxPreference);

                // The color picker gets the config color only as its default value, whereas the
                // sliders and the gravity picker also receive theirs in the constructor.
                ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
                colorPickerPreference.setDefaultValue(cwbs.forecolor);
                colorPickerPreference.setKey(basekey + "_forecolor");
                colorPickerPreference.setTitle(R.string.color_title);
                colorPickerPreference.setDialogTitle(R.string.color_title);
                colorPickerPreference.setSummary(R.string.color_summary);
                colorPickerPreference.setPersistent(true);
                preferenceScreen.addPreference(colorPickerPreference);
                colorPickerPreference.setDependency(basekey + "_change_forecolor");
            }
            // background color for all types
            {
                // The background group is built for every type. Its _change_backgroundcolor key is
                // the one that onSharedPreferenceChanged and onFontSettingsChange_Background
                // watch.
                AGCategoryPreference pc = new AGCategoryPreference(this);
                pc.setTitle(R.string.customize_backgroundcolor_title);
                preferenceScreen.addPreference(pc);

                AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                checkBoxPreference.setKey(basekey + "_change_backgroundcolor");
                checkBoxPreference.setTitle(R.string.change_color_title);
                checkBoxPreference.setSummary(R.string.change_color_summury);
                checkBoxPreference.setDefaultValue(cwbs.change_backgroundcolor);
                preferenceScreen.addPreference(checkBoxPreference);

                ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
                colorPickerPreference.setDefaultValue(cwbs.backgroundcolor);
                colorPickerPreference.setKey(basekey + "_backgroundcolor");
                colorPickerPreference.setTitle(R.string.color_title);
                colorPickerPreference.setDialogTitle(R.string.color_title);
                colorPickerPreference.setSummary(R.string.color_summary);
                colorPickerPreference.setPersistent(true);
                preferenceScreen.addPreference(colorPickerPreference);
                colorPickerPreference.setDependency(basekey + "_change_backgroundcolor");
            }
            // restore default settings
            {
                AGCategoryPreference pc = new AGCategoryPreference(this);
                pc.setTitle(R.string.pref_title_restore_settings);
                preferenceScreen.addPreference(pc);

                Preference pref = new Preference(this);
                pref.setTitle(R.string.restore_default_values_title);
                pref.setKey(basekey + "_restore_default_values");
                // On click, asks for confirmation. On yes, it resets this button's settings to
                // their defaults, writes them to the per-widget file and rebuilds the sub-screen
                // from them. Returning true marks the click as handled.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String basekey = preference.getKey();
                        // The screen key is recovered by cutting off the 23-character suffix:
                        // "cwbs_button_config_restore_default_values" becomes
                        // "cwbs_button_config".
                        basekey = basekey.substring(0, basekey.length() - "_restore_default_values".length());
                        final String _basekey = basekey;

                        AlertDialog.Builder builder = new AlertDialog.Builder(WidgetContactPreferences.this);
                        // The dialog is not cancelable, so only the yes and no buttons close it.
                        builder.setTitle(R.string.pref_title_restore_settings)
                                .setMessage(getResources().getString(R.string.restore_default_values_title) + "?")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int id) {
                                                // The map returns the same instance the config
                                                // holds, so the reset is visible to anything else
                                                // that reads widgetItemConfig.
                                                ClassWidgetButtonSettings _cwbs = mapClassWidgetButtonSettings.get(_basekey);
                                                _cwbs.RestoreDefaultValues();
                                                // The rebuilt controls take their values from the
                                                // file when it holds any, because setDefaultValue
                                                // only fills empty keys. The reset therefore has to
                                                // reach the file before the rebuild.
                                                _cwbs.SavePreferences(getSharedPreferences("contact_appwidget_" + String.valueOf(mAppWidgetId), MODE_PRIVATE));
                                                // The screen is found from the root by its key.
                                                // Removing all its children and calling the builder
                                                // again recreates every control from the reset
                                                // values, and the toast then confirms.
                                                PreferenceScreen ps = (PreferenceScreen) getPreferenceScreen().findPreference(_basekey);
                                                ps.removeAll();
                                                setWidgetButtonSettingsPreferenceScreen(ps, _basekey);
                                                ToastCompat.makeText(WidgetContactPreferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();

                                                // Closes the confirmation dialog once the reset and
                                                // rebuild are done.
                                                dialog.cancel();
                                            }
                                        }
                                )
                                .setNegativeButton(android.R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }
                                );

                        AlertDialog alert = builder.create();
                        alert.show();
                        // The divider is removed after show, once the dialog's views exist; the
                        // preference dialogs use the same order.
                        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                        return true;
                    }
                });
                preferenceScreen.addPreference(pref);
            }

            // Sets the initial enabled state of the gradient items for this key. The method looks
            // them up by key and does nothing unless all of them exist in the hierarchy.
            onFontSettingsChange_Background(basekey);
        }
    }

    /**
     * Appends the font customization groups to a font_ sub-screen. Font size, typeface, word wrap
     * and line limit share one switch; margins and paddings follow on API 16 and later; then come
     * gravity, height, width, text color, shadow, background color and a restore button. Every
     * default comes from widgetItemConfig.cfs_font_displayname, and every control is keyed as
     * basekey plus a suffix, as in the button builder.
     */
    private void setFontSettingsPreferenceScreen(final PreferenceScreen preferenceScreen, final String basekey) {
        ClassFontSettings cfs = widgetItemConfig.cfs_font_displayname;
        {
            // Size, typeface, word wrap and line count all depend on the single _change_default
            // switch.
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_font_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_default");
            checkBoxPreference.setTitle(R.string.font_settings_use_default);
            checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
            checkBoxPreference.setDefaultValue(cfs.change_font);
            preferenceScreen.addPreference(checkBoxPreference);

            SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.font_size, 8, 36);
            seekBarPreference.setKey(basekey + "_font_size");
            seekBarPreference.setTitle(R.string.font_settings_font_size);
            seekBarPreference.setDialogTitle(R.string.font_settings_font_size);
            seekBarPreference.setSummary(R.string.font_settings_font_size_summury);
            seekBarPreference.setDefaultValue(cfs.font_size);
            seekBarPreference.setPersistent(true);
            preferenceScreen.addPreference(seekBarPreference);
            seekBarPreference.setDependency(basekey + "_change_default");

            AGCPreferenceList agcPreferenceList = new AGCPreferenceList(this);
            agcPreferenceList.setKey(basekey + "_font_typeface");
            // List preferences store strings, so the integer typeface is converted, e.g. 2 becomes
            // "2". The entry values array must hold the same number strings for this default to
            // match an entry.
            agcPreferenceList.setDefaultValue(String.valueOf(cfs.font_typeface));
            agcPreferenceList.setEntries(R.array.font_typeface);
            agcPreferenceList.setEntryValues(R.array.font_typeface_values);
            agcPreferenceList.setTitle(R.string.font_settings_font_typeface);
            agcPreferenceList.setDialogTitle(R.string.font_settings_font_typeface);
            preferenceScreen.addPreference(agcPreferenceList);
            agcPreferenceList.setDependency(basekey + "_change_default");

            AGCheckboxPreference checkBoxPreference1 = new AGCheckboxPreference(this);
            checkBoxPreference1.setKey(basekey + "_word_wrap");
            checkBoxPreference1.setTitle(R.string.font_settings_text_wordwrap);
            checkBoxPreference1.setSummary(R.string.font_settings_text_wordwrap_summury);
            checkBoxPreference1.setDefaultValue(cfs.word_wrap);
            preferenceScreen.addPreference(checkBoxPreference1);
            checkBoxPreference1.setDependency(basekey + "_change_default");

            SeekBarPreference seekBarPreference1 = new SeekBarPreference(this, cfs.maxlines, 0, 10);
            seekBarPreference1.setKey(basekey + "_maxlines");
            seekBarPreference1.setTitle(R.string.font_settings_max_lines_title);
            seekBarPreference1.setDialogTitle(R.string.font_settings_max_lines_title);
            seekBarPreference1.setSummary(R.string.font_settings_max_lines_summury);
            seekBarPreference1.setDefaultValue(cfs.maxlines);
            seekBarPreference1.setPersistent(true);
            preferenceScreen.addPreference(seekBarPreference1);
            seekBarPreference1.setDependency(basekey + "_change_default");
        }
        // margins
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            {
                // As in the button builder, margins and paddings are gated on API 16, but here
                // without any type condition.
                AGCategoryPreference pc = new AGCategoryPreference(this);
                pc.setTitle(R.string.customize_margins_title);
                preferenceScreen.addPreference(pc);

                AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                checkBoxPreference.setKey(basekey + "_change_margins");
                checkBoxPreference.setTitle(R.string.font_settings_use_default);
                checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                checkBoxPreference.setDefaultValue(cfs.change_margins);
                preferenceScreen.addPreference(checkBoxPreference);

                SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.margin_left, 0, 30);
                seekBarPreference.setDefaultValue(cfs.margin_left);
                seekBarPreference.setKey(basekey + "_margin_left");
                seekBarPreference.setTitle(R.string.font_settings_margin_left);
                seekBarPreference.setDialogTitle(R.string.font_settings_margin_left);
                seekBarPreference.setSummary(R.string.font_settings_margin_summury);
                seekBarPreference.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference);
                seekBarPreference.setDependency(basekey + "_change_margins");

                SeekBarPreference seekBarPreference1 = new SeekBarPreference(this, cfs.margin_top, 0, 30);
                seekBarPreference1.setDefaultValue(cfs.margin_top);
                seekBarPreference1.setKey(basekey + "_margin_top");
                seekBarPreference1.setTitle(R.string.font_settings_margin_top);
                seekBarPreference1.setDialogTitle(R.string.font_settings_margin_top);
                seekBarPreference1.setSummary(R.string.font_settings_margin_summury);
                seekBarPreference1.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference1);
                seekBarPreference1.setDependency(basekey + "_change_margins");

                SeekBarPreference seekBarPreference2 = new SeekBarPreference(this, cfs.margin_right, 0, 30);
                seekBarPreference2.setDefaultValue(cfs.margin_right);
                seekBarPreference2.setKey(basekey + "_margin_right");
                seekBarPreference2.setTitle(R.string.font_settings_margin_right);
                seekBarPreference2.setDialogTitle(R.string.font_settings_margin_right);
                seekBarPreference2.setSummary(R.string.font_settings_margin_summury);
                seekBarPreference2.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference2);
                seekBarPreference2.setDependency(basekey + "_change_margins");

                SeekBarPreference seekBarPreference3 = new SeekBarPreference(this, cfs.margin_bottom, 0, 30);
                seekBarPreference3.setDefaultValue(cfs.margin_bottom);
                seekBarPreference3.setKey(basekey + "_margin_bottom");
                seekBarPreference3.setTitle(R.string.font_settings_margin_bottom);
                seekBarPreference3.setDialogTitle(R.string.font_settings_margin_bottom);
                seekBarPreference3.setSummary(R.string.font_settings_margin_summury);
                seekBarPreference3.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference3);
                seekBarPreference3.setDependency(basekey + "_change_margins");
            }
            // paddings
            {
                AGCategoryPreference pc = new AGCategoryPreference(this);
                pc.setTitle(R.string.customize_paddings_title);
                preferenceScreen.addPreference(pc);

                AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
                checkBoxPreference.setKey(basekey + "_change_paddings");
                checkBoxPreference.setTitle(R.string.font_settings_use_default);
                checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
                checkBoxPreference.setDefaultValue(cfs.change_paddings);
                preferenceScreen.addPreference(checkBoxPreference);

                SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.padding_left, 0, 30);
                seekBarPreference.setDefaultValue(cfs.padding_left);
                seekBarPreference.setKey(basekey + "_padding_left");
                seekBarPreference.setTitle(R.string.font_settings_padding_left);
                seekBarPreference.setDialogTitle(R.string.font_settings_padding_left);
                seekBarPreference.setSummary(R.string.font_settings_padding_summury);
                seekBarPreference.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference);
                seekBarPreference.setDependency(basekey + "_change_paddings");

                SeekBarPreference seekBarPreference1 = new SeekBarPreference(this, cfs.padding_top, 0, 30);
                seekBarPreference1.setDefaultValue(cfs.padding_top);
                seekBarPreference1.setKey(basekey + "_padding_top");
                seekBarPreference1.setTitle(R.string.font_settings_padding_top);
                seekBarPreference1.setDialogTitle(R.string.font_settings_padding_top);
                seekBarPreference1.setSummary(R.string.font_settings_padding_summury);
                seekBarPreference1.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference1);
                seekBarPreference1.setDependency(basekey + "_change_paddings");

                SeekBarPreference seekBarPreference2 = new SeekBarPreference(this, cfs.padding_right, 0, 30);
                seekBarPreference2.setDefaultValue(cfs.padding_right);
                seekBarPreference2.setKey(basekey + "_padding_right");
                seekBarPreference2.setTitle(R.string.font_settings_padding_right);
                seekBarPreference2.setDialogTitle(R.string.font_settings_padding_right);
                seekBarPreference2.setSummary(R.string.font_settings_padding_summury);
                seekBarPreference2.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference2);
                seekBarPreference2.setDependency(basekey + "_change_paddings");

                SeekBarPreference seekBarPreference3 = new SeekBarPreference(this, cfs.padding_bottom, 0, 30);
                seekBarPreference3.setDefaultValue(cfs.padding_bottom);
                seekBarPreference3.setKey(basekey + "_padding_bottom");
                seekBarPreference3.setTitle(R.string.font_settings_padding_bottom);
                seekBarPreference3.setDialogTitle(R.string.font_settings_padding_bottom);
                seekBarPreference3.setSummary(R.string.font_settings_padding_summury);
                seekBarPreference3.setPersistent(true);
                preferenceScreen.addPreference(seekBarPreference3);
                seekBarPreference3.setDependency(basekey + "_change_paddings");
            }
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_gravity_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_gravity");
            checkBoxPreference.setTitle(R.string.font_settings_use_default);
            checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
            checkBoxPreference.setDefaultValue(cfs.change_gravity);
            preferenceScreen.addPreference(checkBoxPreference);

            // The gravity picker gets the font gravity both in its constructor and as its default
            // value.
            GravityPickerPreference gravityPickerPreference = new GravityPickerPreference(this, cfs.gravity);
            gravityPickerPreference.setDefaultValue(cfs.gravity);
            gravityPickerPreference.setKey(basekey + "_gravity");
            gravityPickerPreference.setTitle(R.string.gravity_title);
            gravityPickerPreference.setDialogTitle(R.string.gravity_title);
            gravityPickerPreference.setSummary(R.string.gravity_summary);
            gravityPickerPreference.setPersistent(true);
            preferenceScreen.addPreference(gravityPickerPreference);
            gravityPickerPreference.setDependency(basekey + "_change_gravity");
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_height_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_height");
            checkBoxPreference.setTitle(R.string.font_settings_use_default);
            checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
            checkBoxPreference.setDefaultValue(cfs.change_height);
            preferenceScreen.addPreference(checkBoxPreference);

            // Text height and width sliders are built with the pair 0 and 300, wider than the 18
            // and 56 used for buttons.
            SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.height, 0, 300);
            seekBarPreference.setDefaultValue(cfs.height);
            seekBarPreference.setKey(basekey + "_height");
            seekBarPreference.setTitle(R.string.font_settings_height_title);
            seekBarPreference.setDialogTitle(R.string.font_settings_height_title);
            seekBarPreference.setSummary(R.string.font_settings_height_summary);
            seekBarPreference.setPersistent(true);
            preferenceScreen.addPreference(seekBarPreference);
            seekBarPreference.setDependency(basekey + "_change_height");
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_width_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_width");
            checkBoxPreference.setTitle(R.string.font_settings_use_default);
            checkBoxPreference.setSummary(R.string.font_settings_use_default_summury);
            checkBoxPreference.setDefaultValue(cfs.change_width);
            preferenceScreen.addPreference(checkBoxPreference);

            SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.width, 0, 300);
            seekBarPreference.setDefaultValue(cfs.width);
            seekBarPreference.setKey(basekey + "_width");
            seekBarPreference.setTitle(R.string.font_settings_width_title);
            seekBarPreference.setDialogTitle(R.string.font_settings_width_title);
            seekBarPreference.setSummary(R.string.font_settings_width_summary);
            seekBarPreference.setPersistent(true);
            preferenceScreen.addPreference(seekBarPreference);
            seekBarPreference.setDependency(basekey + "_change_width");
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_forecolor_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_forecolor");
            checkBoxPreference.setTitle(R.string.change_color_title);
            checkBoxPreference.setSummary(R.string.change_color_summury);
            checkBoxPreference.setDefaultValue(cfs.change_forecolor);
            preferenceScreen.addPreference(checkBoxPreference);

            ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
            colorPickerPreference.setDefaultValue(cfs.forecolor);
            colorPickerPreference.setKey(basekey + "_forecolor");
            colorPickerPreference.setTitle(R.string.color_title);
            colorPickerPreference.setDialogTitle(R.string.color_title);
            colorPickerPreference.setSummary(R.string.color_summary);
            colorPickerPreference.setPersistent(true);
            preferenceScreen.addPreference(colorPickerPreference);
            colorPickerPreference.setDependency(basekey + "_change_forecolor");
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_shadow_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_shadow");
            checkBoxPreference.setTitle(R.string.change_shadow_setttings_title);
            checkBoxPreference.setSummary(R.string.change_shadow_setttings_summary);
            checkBoxPreference.setDefaultValue(cfs.change_shadow);
            preferenceScreen.addPreference(checkBoxPreference);

            // The shadow list takes an integer default, unlike the string default of the typeface
            // list above.
            AGPreferenceListInteger agPreferenceListInteger = new AGPreferenceListInteger(this);
            agPreferenceListInteger.setKey(basekey + "_shadow_radius");
            // A shadow radius outside 0 to 2 falls back to 1: a radius of 5 or -1 gives 1, while a
            // radius of 2 stays 2.
            agPreferenceListInteger.setDefaultValue((cfs.shadow_radius >= 0) && (cfs.shadow_radius < 3) ? cfs.shadow_radius : 1);
            agPreferenceListInteger.setEntries(R.array.shadow_type_titles);
            agPreferenceListInteger.setEntryValues(R.array.shadow_type_values);
            agPreferenceListInteger.setTitle(R.string.shadow_type_title);
            agPreferenceListInteger.setDialogTitle(R.string.shadow_type_title);
            preferenceScreen.addPreference(agPreferenceListInteger);
            agPreferenceListInteger.setDependency(basekey + "_change_shadow");
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.customize_backgroundcolor_title);
            preferenceScreen.addPreference(pc);

            AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
            checkBoxPreference.setKey(basekey + "_change_backgroundcolor");
            checkBoxPreference.setTitle(R.string.change_color_title);
            checkBoxPreference.setSummary(R.string.change_color_summury);
            checkBoxPreference.setDefaultValue(cfs.change_backgroundcolor);
            preferenceScreen.addPreference(checkBoxPreference);

            ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
            colorPickerPreference.setDefaultValue(cfs.backgroundcolor);
            colorPickerPreference.setKey(basekey + "_backgroundcolor");
            colorPickerPreference.setTitle(R.string.color_title);
            colorPickerPreference.setDialogTitle(R.string.color_title);
            colorPickerPreference.setSummary(R.string.color_summary);
            colorPickerPreference.setPersistent(true);
            preferenceScreen.addPreference(colorPickerPreference);
            colorPickerPreference.setDependency(basekey + "_change_backgroundcolor");
        }
        {
            AGCategoryPreference pc = new AGCategoryPreference(this);
            pc.setTitle(R.string.pref_title_restore_settings);
            preferenceScreen.addPreference(pc);

            Preference pref = new Preference(this);
            pref.setTitle(R.string.restore_default_values_title);
            pref.setKey(basekey + "_restore_default_values");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String basekey = preference.getKey();
                    // Same suffix cut as in the button restore: "font_a_restore_default_values"
                    // becomes "font_a".
                    basekey = basekey.substring(0, basekey.length() - "_restore_default_values".length());
                    final String _basekey = basekey;

                    AlertDialog.Builder builder = new AlertDialog.Builder(WidgetContactPreferences.this);
                    builder.setTitle(R.string.pref_title_restore_settings)
                            .setMessage(getResources().getString(R.string.restore_default_values_title) + "?")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            // The display-name settings are reset here, the same
                                            // object this builder takes its defaults from.
                                            ClassFontSettings _cfs = widgetItemConfig.cfs_font_displayname;
                                            _cfs.RestoreDefaultValues();
                                            // The file name is built the same way as in onCreate,
                                            // so the reset lands in the file the controls read.
                                            _cfs.SavePreferences(getSharedPreferences("contact_appwidget_" + String.valueOf(mAppWidgetId), MODE_PRIVATE));
                                            PreferenceScreen ps = (PreferenceScreen) getPreferenceScreen().findPreference(_basekey);
                                            ps.removeAll();
                                            // Rebuilds the emptied screen, so every control shows
                                            // the reset values now stored in the file.
                                            setFontSettingsPreferenceScreen(ps, _basekey);
                                            ToastCompat.makeText(WidgetContactPreferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();

                                            dialog.cancel();
                                        }
                                    }
                            )
                            .setNegativeButton(android.R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }
                            );

                    AlertDialog alert = builder.create();
                    alert.show();
                    // The divider is removed after show, when the dialog's views exist.
                    myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                    return true;
                }
            });
            preferenceScreen.addPreference(pref);
        }

        // Sets the initial enabled state of any gradient items under this font key.
        onFontSettingsChange_Background(basekey);
    }

    /**
     * Enables the gradient-related items of one background according to its switch and its
     * background type. Type "0" or an unchecked switch disables all three; "1" enables the
     * gradient and the second color but not the third; "2" enables all three. Any other type value
     * leaves them unchanged. Nothing happens unless the switch, the type list and all three items
     * exist under this basekey.
     */
    public void onFontSettingsChange_Background(String _basekey) {
        // The activity's findPreference searches from the root screen, so items inside nested
        // sub-screens are found too.
        AGCheckboxPreference checkBoxPreference = (AGCheckboxPreference) findPreference(_basekey + "_change_backgroundcolor");
        if (checkBoxPreference != null) {
            boolean bEnabled = checkBoxPreference.isChecked();
            ListPreference listPreference = (ListPreference) findPreference(_basekey + "_backgroundtype");
            if (listPreference != null) {
                String val = listPreference.getValue();
                Preference item1 = findPreference(_basekey + "_backgroundgradient");
                Preference item2 = findPreference(_basekey + "_backgroundcolor2");
                Preference item3 = findPreference(_basekey + "_backgroundcolor3");
                if ((item1 != null) && (item2 != null) && (item3 != null)) {
                    // The unchecked test shares the first branch with type "0", so turning the
                    // switch off disables everything whatever the type.
                    if (val.equals("0")
                            || (!bEnabled)
                            ) {
                        item1.setEnabled(false);
                        item2.setEnabled(false);
                        item3.setEnabled(false);
                    } else if (val.equals("1")) {
                        item1.setEnabled(true);
                        item2.setEnabled(true);
                        item3.setEnabled(false);
                    } else if (val.equals("2")) {
                        item1.setEnabled(true);
                        item2.setEnabled(true);
                        item3.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Calls setDialogType with the preference's own current value, so the setter's side effects
     * run again without changing the type. Does nothing when no preference has that key.
     */
    private void setBackgroundSettingsPreferenceScreenBackgroundsListIcon(String basekey, String subitem) {
        BackgroundsListPreference p = (BackgroundsListPreference) getPreferenceScreen().findPreference(basekey + subitem);
        if (p != null) {
            p.setDialogType(p.getDialogType());
        }
    }

    /**
     * Reacts only to keys from the generated font_ and cwbs_ screens, and among those only to
     * background keys. Test order matters: "_change_backgroundcolor" is checked before
     * "_backgroundcolor" because a key ending in the first also ends in the second.
     * "_backgroundcolor2" and "_backgroundcolor3" do not end in "_backgroundcolor" and have their
     * own branches.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.startsWith("font_") || key.startsWith("cwbs_")) {
            if (key.endsWith("_change_backgroundcolor")) {
                // Cutting the suffix recovers the screen key:
                // "cwbs_button_config_change_backgroundcolor" gives "cwbs_button_config".
                String _basekey = key.substring(0, key.length() - "_change_backgroundcolor".length());
                onFontSettingsChange_Background(_basekey);
            } else if (key.endsWith("_backgroundtype")) {
                // A type change first updates the enabled states and then refreshes the gradient
                // list of the same screen.
                String _basekey = key.substring(0, key.length() - "_backgroundtype".length());
                onFontSettingsChange_Background(_basekey);
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            } else if (key.endsWith("_backgroundcolor")) {
                // A change to any of the three colors refreshes both the type list and the
                // gradient list of that screen.
                String _basekey = key.substring(0, key.length() - "_backgroundcolor".length());
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            } else if (key.endsWith("_backgroundcolor2")) {
                // Same handling as the first color, with the suffix one character longer.
                String _basekey = key.substring(0, key.length() - "_backgroundcolor2".length());
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            } else if (key.endsWith("_backgroundcolor3")) {
                // Same handling again, for the third color.
                String _basekey = key.substring(0, key.length() - "_backgroundcolor3".length());
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            }
        }
    }
}
