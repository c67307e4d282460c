/*
 * Builds the settings tree from XML and adds the parts made in code: theme colour screens at
 * start, background and font screens on their first click, the purchase item and the SIM
 * backgrounds. Every keyed setting is then indexed for search. Each stored change runs through
 * onSharedPreferenceChanged, which refreshes shared state, may notify DBService and passes the
 * change to the preview of the innermost open sub-screen. Sub-screens are kept as a stack in
 * openedScreens: opening one pushes it and moves the preview into its dialog, and dismissing it
 * pops it and gives the preview back to the screen below. The DBService binding reaches the
 * main-screen preview whichever of the two appears first.
 */
package ru.lanlaren.acontactnext;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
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
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettingsPreferenceKey;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettingsProcessor;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.dataitems.PreferencesSearchItem;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGPicturePreference;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.PreferenceSIMBGCategory;
import ru.lanlaren.acontactnext.preferencecontrols.PurchasedItemPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;
import ru.lanlaren.acontactnext.ui.ActivityPreview;
import ru.lanlaren.acontactnext.ui.BasePreview;
import ru.lanlaren.acontactnext.ui.DialogsPreview;
import ru.lanlaren.acontactnext.ui.MainActivityPreview;
import ru.lanlaren.acontactnext.ui.PreferencesSearchDialog;

/**
 * Settings of the application (R.xml.preferences). Sub-screens keyed "cbs_", "font_" and
 * "clr_theme_color_" are filled here from the theme's background, font and colour objects (the
 * first two when they are first opened). While a sub-screen of the theme is open, a live preview
 * of the screen it changes (main screen, dialogs, other screens) floats over it and follows every
 * change. A change reaches the running parts through MainActivity's statics, the DBService
 * "updatesettings" command and the restart/reload flags of MainActivity.
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Request codes that onActivityResult uses to tell the three started activities apart; they
     * only need to differ from each other.
     */
    private static final int ACTIVITY_REQUEST_CODE_SWITCH_THEME = 101;
    private static final int ACTIVITY_REQUEST_CODE_CATALOG_THEMES = 102;
    private static final int ACTIVITY_REQUEST_CODE_CATALOG_CONFIGURATIONS = 103;
    
    /**
     * Live preview of the main screen; ThemeDrawables asks it for the dynamic button icons while
     * this activity is its context.
     */
    public MainActivityPreview mainActivityPreview;
    /**
     * Both are made on first need by getPreview and then reused, so a preview keeps its state
     * between openings of different sub-screens.
     */
    DialogsPreview dialogsPreview;
    ActivityPreview activityPreview;
    /**
     * The preview shown now and the opened sub-screens, innermost last; closing a sub-screen gives
     * the preview back to the screen below it.
     */
    BasePreview currentPreview;
    /**
     * Used as a stack. The last element is the innermost open sub-screen, and
     * onSharedPreferenceChanged only looks at that one.
     */
    ArrayList<PreferenceScreen> openedScreens = new ArrayList<PreferenceScreen>();

    /**
     * mService is set by mConnection; it should only be used while mBound is true, because
     * onServiceDisconnected clears the flag but not the field.
     */
    DBService mService;
    boolean mBound = false;
    /**
     * Kept so that onDestroy can dismiss the dialog if it is still showing.
     */
    PreferencesSearchDialog preferencesSearchDialog;
    /**
     * True only while fillPreferenceScreen runs from onPreferenceTreeClick, so the change listener
     * skips the defaults that the new controls store while they are attached.
     */
    boolean bFilling = false;
    /**
     * Id of the platform's "up" arrow view. getIdentifier gives 0 when there is no such id, and
     * the value is set to -1 when the theme has no chevron icon, so it is positive only when the
     * arrow can be replaced.
     */
    int androidRIdUp;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing after super drops the state that PreferenceActivity saved, so a recreated
        // activity restores no open sub-screen or dialog.
        super.onSaveInstanceState(outState);
        // As in the other settings screens, the activity is always rebuilt from the preferences.
        outState.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before addPreferencesFromResource creates any row, so the list is built with the
        // preferences theme.
        setTheme(myApplication.mThemePreferencesId);
        myApplication.setupActivity(this);

        addPreferencesFromResource(R.xml.preferences);
        // Only the colour screens are filled here; background and font screens stay empty until
        // they are clicked. The change listener is not registered until onResume, so defaults
        // stored at this point raise no change.
        fillPreferenceScreens(getPreferenceScreen());
        // The purchases group comes from the XML; its item is added in code.
        addPurchasedItems((PreferenceGroup) findPreference("pref_screen_purchases"));
        setSIMBackgrounds();

        // Returning true marks the click as handled, so the search row does nothing more than open
        // the dialog.
        findPreference("preferences_search").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSearchDialog();
                return true;
            }
        });

        androidRIdUp = Resources.getSystem().getIdentifier("up", "id", "android");
        // When the theme has no chevron, -1 also makes initializeActionBar skip the arrow for
        // every sub-screen dialog.
        if (androidRIdUp > 0 && myApplication.themeDrawables.ic_chevron_left == null)
            androidRIdUp = -1;
        if (androidRIdUp > 0 && findViewById(androidRIdUp) != null)
            ((ImageView) findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
        // The root list is coloured here; each sub-screen's list is coloured by
        // initializeActionBar when its dialog opens.
        setListViewColors(getListView());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
            // The mask drops the alpha byte, because the HTML font colour takes only RGB; for
            // example 0xFF336699 becomes "#336699".
            actionBar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(R.string.action_settings) + "</font>"));
        }

        // The search index holds every setting of the tree built above.
        DBContacts.getInstance(this).setPreferencesSearchItems(getPreferencesSearchItems());

        // The binding is asynchronous, so mService may arrive either before or after the
        // main-screen preview exists; both orders are handled (see onServiceConnected and
        // getPreview).
        Intent intentDBService = new Intent(this, DBService.class);
        bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The local binder gives direct access to the service object in the same process.
            mService = ((DBService.LocalBinder) service).getService();
            mBound = true;
            // Covers a preview that was created before the connection arrived.
            if (mainActivityPreview != null)
                mainActivityPreview.setDBService(mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mService keeps its last value; only the flag tells that it is no longer usable.
            mBound = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on each resume is harmless, because SharedPreferences keeps one entry
        // for the same listener object.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /** Listens until destroyed: the screens it opens (OrderedListActivity, ...) change settings while it is paused. */
    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // A dialog still showing when the activity is destroyed would leak its window.
        if (preferencesSearchDialog != null && preferencesSearchDialog.isShowing())
            preferencesSearchDialog.dismiss();
        // Pairs with the bindService in onCreate.
        unbindService(mConnection);
        mBound = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow of the root screen closes the settings.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSearchDialog() {
        // A new dialog is made each time over the same DBContacts search index; the field holds
        // only the latest one.
        preferencesSearchDialog = new PreferencesSearchDialog(this, DBContacts.getInstance(this));
        preferencesSearchDialog.show();
    }

//	.............................................................................................
//	...... C h a n g e s ......
//	.............................................................................................

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Not settings: the defaults that new controls store while a screen is filled, and the
        // place and scale of a preview (BasePreview).
        if (key == null || bFilling || key.matches("(MainActivity|Dialogs|Activity)Preview_.*"))
            return;
        // MainActivity's statics are read again, so the other screens see the new value at once;
        // the main screen itself is rebuilt (theme, layout and lists) when it comes back.
        MainActivity.setPreferences(this);
        // Both flags are raised on every real change, whatever the key is; MainActivity reads them
        // when it comes back.
        MainActivity.bNeedApplicationRestart = true;
        MainActivity.bNeedForceDataReload = true;
        // The language change is applied at once, so screens opened afterwards use it.
        if (key.equals("pref_language"))
            ((myApplication) getApplication()).ChangeLanguage();

        // Only these keys concern DBService, so others do not trigger the broadcast.
        if (key.startsWith("highlight_calls_") || key.startsWith("sim_slot_")
                || key.equals("pseudo_recognition_of_outgoing_call_statuses")) {
            updateDBServiceSettings();
        }
        // The SIM categories and the colourize checkboxes show the chosen background, so they are
        // redrawn when it changes.
        if (key.startsWith("dualsim_sim") || key.startsWith("colorize_dualsim_call_buttons_")) {
            setSIMBackgrounds();
        }
        if (key.startsWith("font_")) {
            // Maps a setting key to its font object: with base keys "font_a" and "font_a_b", the
            // key "font_a_b_size" selects "font_a_b". When no base key matches, nothing is
            // reloaded.
            String basekey = getBaseKey(key, myApplication.themeDrawables.mapClassFontSettings.keySet());
            if (basekey != null)
                myApplication.themeDrawables.mapClassFontSettings.get(basekey).LoadPreferences(sharedPreferences);
        }
        // The preview follows the settings of the screen it is shown over.
        if (currentPreview != null && openedScreens.get(openedScreens.size() - 1).findPreference(key) != null) {
            // currentPreview is only set by showPreview, which runs right after a push or when
            // openedScreens is non-empty, so the stack read above always has an element.
            String previewKey = key;
            // A background setting key is reduced to its base key, the form the preview expects; a
            // key that cannot be parsed gives null, and the preview is then not told.
            if (ClassBackgroundSettingsProcessor.isClassBackgroundSettingsPreferenceKey(key)) {
                ClassBackgroundSettingsPreferenceKey cbsKey = ClassBackgroundSettingsProcessor.parseClassBackgroundSettingsPreferenceKey(key);
                previewKey = (cbsKey != null) ? cbsKey.basekey : null;
            }
            if (previewKey != null)
                currentPreview.onSettingsKeyChanged(previewKey);
        }
    }

    /**
     * The longest of the base keys that the preference key starts with, e.g. "cbs_listview_normal"
     * for "cbs_listview_normal_backgroundcolor"; null when none.
     */
    private static String getBaseKey(String key, Iterable<String> basekeys) {
        // Result stays null for an empty set or when no base key matches.
        String result = null;
        for (String basekey : basekeys) {
            // The "_" after the base key stops "cbs_a" from matching "cbs_ab_color". Of several
            // matches the longest wins: "cbs_a" and "cbs_a_b" both match "cbs_a_b_color", and
            // "cbs_a_b" is returned.
            if (key.startsWith(basekey + "_") && (result == null || basekey.length() > result.length()))
                result = basekey;
        }
        return result;
    }

    /**
     * Asks DBService to read its settings again; the missed calls counter goes along, as the
     * service takes it from the same command.
     */
    private void updateDBServiceSettings() {
        // Read with 0 as the default when the counter has never been stored.
        int missedcallscounter = Utils.ReadPreferencesIntegerKey(this, "missed_calls_count", 0);
        try {
            // Sent as a broadcast with an action string rather than through the bound service, so
            // it does not depend on mBound.
            Intent intent = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
            intent.putExtra("command", "updatesettings");
            intent.putExtra("counter", missedcallscounter);
            // Any exception from sending is dropped, so a settings change never fails because of
            // it.
            sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SwitchThemeActivity answers 2..4 when a theme was applied: the theme objects are made
        // again for the new themes by onCreate.
        if (requestCode == ACTIVITY_REQUEST_CODE_SWITCH_THEME && resultCode >= 2) {
            // The main screen must rebuild with the new theme when it comes back.
            MainActivity.bNeedApplicationRestart = true;
            myApplication.themeDrawables = null;
            myApplication.themeDrawablesPreferences = null;
            // Nulling the theme objects before recreate makes the new onCreate run on objects made
            // for the applied theme.
            recreate();
        } else if ((requestCode == ACTIVITY_REQUEST_CODE_CATALOG_THEMES || requestCode == ACTIVITY_REQUEST_CODE_CATALOG_CONFIGURATIONS) && resultCode == 2) {
            // A downloaded zip is installed by the main screen, as a theme shared by another app.
            File download = new File(Utils.getDataFilesDir() + (requestCode == ACTIVITY_REQUEST_CODE_CATALOG_THEMES ? "/download.acn.theme.zip" : "/download.acn.config.zip"));
            // Both kinds of download are moved to one common name, the file that the install
            // action takes.
            download.renameTo(new File(Utils.getDataFilesDir() + "/downloaded.acn.theme.zip"));
            // MainActivity starts with this action, which makes it install the downloaded file.
            startActivity(new Intent(this, MainActivity.class).setAction("ru.lanlaren.acontactnexttrial.install"));
        }
    }

//	.............................................................................................
//	...... S c r e e n s   a n d   p r e v i e w s ......
//	.............................................................................................

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // For a non-empty sub-screen or a dialog preference the platform has already shown the
        // dialog by now, so getDialog below reaches the open dialog.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof PreferenceScreen) {
            // An empty screen does not open: once filled, it is clicked again.
            if (((PreferenceScreen) preference).getPreferenceCount() == 0) {
                // The flag covers the defaults that the new controls store while they are attached
                // to the screen.
                bFilling = true;
                boolean filled = fillPreferenceScreen((PreferenceScreen) preference);
                bFilling = false;
                if (filled) {
                    // Clicking the same row again through the root adapter runs performClick,
                    // which now opens the filled screen and comes back here along the non-empty
                    // path.
                    preferenceScreen.onItemClick(null, null, getAdapterPosition(preferenceScreen.getRootAdapter(), preference), 0);
                    return true;
                }
            }
            // Reached for non-empty screens and for empty ones that could not be filled; for the
            // latter getDialog is null and both calls return without doing anything.
            initializeActionBar((PreferenceScreen) preference);
            onPreferenceScreenOpened((PreferenceScreen) preference);
        } else if (preference.getIntent() != null && preference.getIntent().getComponent() != null) {
            // Only the component's class decides which request code is used; other intents are
            // started by the platform after this method returns false.
            String className = preference.getIntent().getComponent().getClassName();
            if (className.equals(SwitchThemeActivity.class.getName())) {
                // Started for a result, so onActivityResult can react; returning true keeps the
                // platform from starting the same intent a second time.
                startActivityForResult(preference.getIntent(), ACTIVITY_REQUEST_CODE_SWITCH_THEME);
                return true;
            } else if (className.equals(ActivityCatalogCustomThemes.class.getName())) {
                startActivityForResult(preference.getIntent(), ACTIVITY_REQUEST_CODE_CATALOG_THEMES);
                return true;
            } else if (className.equals(ActivityCatalogCustomConfigurations.class.getName())) {
                startActivityForResult(preference.getIntent(), ACTIVITY_REQUEST_CODE_CATALOG_CONFIGURATIONS);
                return true;
            }
        } else if (preference instanceof SIMBGPreference) {
            // The list dialog is open at this point; its rows are scrolled so the stored choice is
            // visible.
            AlertDialog ad = (AlertDialog) ((SIMBGPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(ad);
            ListView lv = ad.getListView();
            if (lv != null) {
                // The stored value is a string holding the row index; the preference's current
                // value is the fallback when nothing is stored. For example "2" scrolls to the
                // third row.
                int idx = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(preference.getKey(), ((SIMBGPreference) preference).getValue()));
                lv.setSelection(idx);
            }
        } else if (preference instanceof ListPreference) {
            // Same divider removal for every list and text dialog, so all dialogs match the theme.
            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog) ((ListPreference) preference).getDialog());
        } else if (preference instanceof EditTextPreference) {
            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog) ((EditTextPreference) preference).getDialog());
            EditText edittext = ((EditTextPreference) preference).getEditText();
            // The entered text gets the same colour as the numpad digits of the theme.
            edittext.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_numpad_digit_symbol);
        } else if (preference instanceof SeekBarPreference) {
            // These three controls have plain dialogs rather than AlertDialogs, so the other
            // remover is used.
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(((SeekBarPreference) preference).getDialog());
        } else if (preference instanceof GravityPickerPreference) {
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(((GravityPickerPreference) preference).getDialog());
        } else if (preference instanceof ColorPickerPreference) {
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(((ColorPickerPreference) preference).getDialog());
        }
        // False lets the platform go on with its default handling, such as starting a preference's
        // intent.
        return false;
    }

    /**
     * A sub-screen opens in its own dialog: the preview of what it changes is put over it, and
     * closing it hands the preview back to the screen below.
     */
    private void onPreferenceScreenOpened(final PreferenceScreen preferenceScreen) {
        // Null when the screen did not open, for example when it is still empty; it is then not
        // pushed.
        final Dialog dialog = preferenceScreen.getDialog();
        if (dialog == null)
            return;
        // Pushed before the preview is shown, so the change listener finds this screen at the top
        // of the stack.
        openedScreens.add(preferenceScreen);
        // This replaces the dismiss listener that PreferenceScreen set on its dialog, which is why
        // that listener is called by hand below.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // PreferenceScreen listens to its own dialog; it is still told first.
                preferenceScreen.onDismiss(d);
                openedScreens.remove(preferenceScreen);
                // The preview is removed from the closing dialog before it can be added to the
                // dialog underneath.
                hidePreview();
                if (openedScreens.size() > 0)
                    showPreview(openedScreens.get(openedScreens.size() - 1));
            }
        });
        // The preview object may still sit in the dialog below; showPreview detaches it first.
        showPreview(preferenceScreen);
    }

    private void hidePreview() {
        // A view can have only one parent, so the preview must be removed before it is added to
        // another dialog.
        if (currentPreview != null && currentPreview.getParent() != null)
            ((ViewGroup) currentPreview.getParent()).removeView(currentPreview);
        currentPreview = null;
    }

    private void showPreview(PreferenceScreen preferenceScreen) {
        // Detaches whatever preview is shown now, including the same object that may be reused for
        // this screen.
        hidePreview();
        final String key = preferenceScreen.getKey();
        Dialog dialog = preferenceScreen.getDialog();
        // A screen without a key, or one without an open dialog, gets no preview.
        if (key == null || dialog == null)
            return;
        // Null for screens outside the theme; currentPreview then stays null and changes go to no
        // preview.
        final BasePreview preview = getPreview(key);
        if (preview == null)
            return;
        ((FrameLayout) dialog.findViewById(android.R.id.content)).addView(preview);
        // Set only after a successful add, so the change listener never talks to a detached
        // preview.
        currentPreview = preview;
        // The first call places a new preview (hidden), the second shows it where it was left.
        preview.post(new Runnable() {
            @Override
            public void run() {
                // The key lets the preview find the place and scale stored for this screen.
                preview.initPosition(key);
                preview.post(new Runnable() {
                    @Override
                    public void run() {
                        preview.initPosition(key);
                    }
                });
            }
        });
    }

    /**
     * The preview for the keys of a screen: dialogs for the dialog keys, the formatting rule
     * screen for the other screens, the main screen for the rest of the theme keys; none for
     * screens outside the theme.
     */
    private BasePreview getPreview(String key) {
        // The order of the tests matters: "cbs_dialog..." keys also start with "cbs_", so they
        // must be caught before the main-screen test at the end.
        if (key.startsWith("cbs_dialog") || key.startsWith("clr_theme_color_dialog")) {
            if (dialogsPreview == null) {
                dialogsPreview = new DialogsPreview(this, R.layout.preview_dialogs);
            }
            return dialogsPreview;
        }
        // Also before the "cbs_" test: a key such as "cbs_headerfooter_frame_other" would
        // otherwise get the main-screen preview instead of the other-screens one.
        if (key.endsWith("_other_screens") || key.equals("cbs_headerfooter_frame_other") || key.startsWith("clr_theme_color_activity")) {
            if (activityPreview == null)
                activityPreview = new ActivityPreview(this, R.layout.activity_formatting_rule);
            return activityPreview;
        }
        if (key.startsWith("cbs_") || key.startsWith("clr_theme_color_headerfooter") || key.startsWith("clr_theme_color_bottommenu")
                || key.startsWith("clr_theme_color_listview") || key.startsWith("clr_theme_color_numpad")
                || key.startsWith("theme_customize_main_settings_screen") || key.equals("pref_screen_themes")) {
            if (mainActivityPreview == null) {
                mainActivityPreview = new MainActivityPreview(this, R.layout.main);
                // Covers a connection that arrived before this preview existed; onServiceConnected
                // covers the other order.
                if (mBound)
                    mainActivityPreview.setDBService(mService);
            }
            return mainActivityPreview;
        }
        // No preview for screens whose key matches none of the groups above.
        return null;
    }

    private void setListViewColors(ListView listView) {
        listView.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
        // Three equal stops make the gradient a solid line in the divider colour.
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider}));
        // One dp, rounded to the nearest pixel: density 2.625 gives (int) 3.125 = 3 px, density
        // 1.5 gives 2 px.
        listView.setDividerHeight((int) (myApplication.metricsDensity + 0.5));
    }

    /**
     * A nested PreferenceScreen shows in its own dialog, which gets the activity's colours and a
     * home button that closes it (as in NotificationAppLauncherPreferences).
     */
    public void initializeActionBar(PreferenceScreen preferenceScreen) {
        // Null when the screen has not opened, in which case nothing is changed.
        final Dialog dialog = preferenceScreen.getDialog();
        if (dialog != null) {
            ActionBar abDialog = dialog.getActionBar();
            if (abDialog != null) {
                abDialog.setDisplayHomeAsUpEnabled(true);
                abDialog.setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
            }
            // The dialog's own list is coloured the same way as the activity's list.
            ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
            if (dialogListView != null)
                setListViewColors(dialogListView);
            // Same HTML title as the activity's action bar, with the alpha byte masked off.
            dialog.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + preferenceScreen.getTitle() + "</font>"));
            // The arrow id was set to -1 in onCreate when the theme has no chevron, and this is
            // then skipped.
            if (androidRIdUp > 0 && dialog.findViewById(androidRIdUp) != null)
                ((ImageView) dialog.findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
            // The dialog's home view does not close the dialog by itself, so a listener is
            // attached here.
            View homeBtn = dialog.findViewById(android.R.id.home);
            if (homeBtn != null) {
                View.OnClickListener dismissDialogClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                ViewParent homeBtnContainer = homeBtn.getParent();
                // The listener goes on the widest container found: the row that holds the arrow
                // and the icon when it is a LinearLayout, otherwise the arrow's FrameLayout.
                if (homeBtnContainer instanceof FrameLayout && homeBtnContainer.getParent() instanceof LinearLayout) {
                    ((LinearLayout) homeBtnContainer.getParent()).setOnClickListener(dismissDialogClickListener);
                } else if (homeBtnContainer instanceof FrameLayout) {
                    ((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
                } else {
                    // When no known container surrounds it, the home view itself takes the click.
                    homeBtn.setOnClickListener(dismissDialogClickListener);
                }
            }
        }
    }

//	.............................................................................................
//	...... S e a r c h ......
//	.............................................................................................

    /**
     * Opens, one after the other, the screens from the root down to the one that holds the key
     * and scrolls that screen's list to it. Called by PreferencesSearchDialog for the chosen row.
     */
    public void openPreferenceScreenFromSearch(String key) {
        // Only finds settings that are in the tree now: a background or font screen that was never
        // opened has no children yet.
        Preference target = findPreference(key);
        ArrayList<PreferenceScreen> path = new ArrayList<PreferenceScreen>();
        // Stops when the key is unknown or is not reachable under the root.
        if (target == null || !findPreferencePath(getPreferenceScreen(), target, path))
            return;
        // A screen found by its key is opened itself.
        if (target instanceof PreferenceScreen)
            path.add((PreferenceScreen) target);
        // path.get(0) is always the root screen, because findPreferencePath starts from it.
        PreferenceScreen holder = path.get(0);
        for (int i = 1; i < path.size(); i++) {
            // Each next screen's row is looked up in the list of the screen that holds it,
            // counting category rows.
            int position = getAdapterPosition(holder.getRootAdapter(), path.get(i));
            // On a missing row it stops there; the screens opened so far stay open.
            if (position < 0)
                return;
            // Clicking the row behaves like a user tap: the next screen opens in its dialog and
            // runs through onPreferenceTreeClick, which sets its bar and preview.
            holder.onItemClick(null, null, position, 0);
            holder = path.get(i);
        }
        // When the target is a screen it was opened as the last step above, so there is nothing to
        // scroll to.
        if (target != holder) {
            // Rows of the root are in the activity's list; rows of a nested screen are in the list
            // of its dialog.
            ListView listView = (holder == getPreferenceScreen() || holder.getDialog() == null) ? getListView() : (ListView) holder.getDialog().findViewById(android.R.id.list);
            int position = getAdapterPosition(holder.getRootAdapter(), target);
            if (listView != null && position >= 0)
                listView.setSelection(position);
        }
    }

    /**
     * Items are compared by identity. The root adapter flattens categories with their children, so
     * a position counts category rows as well. Gives -1 when the preference is absent.
     */
    private static int getAdapterPosition(ListAdapter adapter, Preference preference) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference)
                return i;
        }
        return -1;
    }

    /**
     * Fills path with the screens from group down to the one that directly holds target.
     */
    private static boolean findPreferencePath(PreferenceGroup group, Preference target, ArrayList<PreferenceScreen> path) {
        // Only screens enter the path; categories are searched through but leave no step, because
        // they open nothing.
        boolean isScreen = group instanceof PreferenceScreen;
        if (isScreen)
            path.add((PreferenceScreen) group);
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Found directly in this group; the path ends with the screen that holds it (or holds
            // its category).
            if (p == target)
                return true;
            // Found deeper: the recursion has already added the screens below this one.
            if (p instanceof PreferenceGroup && findPreferencePath((PreferenceGroup) p, target, path))
                return true;
        }
        // Backtracking: a screen that did not lead to the target is removed again. For root >
        // category > screen A > target, the path ends as [root, A].
        if (isScreen)
            path.remove(path.size() - 1);
        return false;
    }

    /**
     * One search item per keyed setting with a title; the path is made of the titles of the
     * screens that lead to it.
     */
    public ArrayList<PreferencesSearchItem> getPreferencesSearchItems() {
        // The walk starts with an empty path, so top-level settings have an empty path string.
        ArrayList<PreferencesSearchItem> items = new ArrayList<PreferencesSearchItem>();
        addPreferencesSearchItems(getPreferenceScreen(), "", items);
        return items;
    }

    private void addPreferencesSearchItems(PreferenceGroup group, String path, ArrayList<PreferencesSearchItem> items) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Rows without a key or title cannot be reached or shown, and the search row is left
            // out of its own results.
            if (p.hasKey() && p.getTitle() != null && !p.getKey().equals("preferences_search")) {
                CharSequence summary = null;
                // Summaries of the value controls are built from their values; the plain ones are
                // indexed.
                if (!(p instanceof SeekBarPreference || p instanceof ColorPickerPreference || p instanceof GravityPickerPreference
                        || p instanceof BackgroundsListPreference || p instanceof ListPreference || p instanceof PurchasedItemPreference))
                    summary = p.getSummary();
                // The class name is stored with each item alongside the title, summary, path and
                // key.
                items.add(new PreferencesSearchItem(p.getTitle(), summary, path, p.getKey(), p.getClass().getSimpleName()));
            }
            if (p instanceof PreferenceScreen) {
                // Each nested screen adds its title with " -> ": a setting two screens deep gets
                // "Title1 -> Title2".
                addPreferencesSearchItems((PreferenceGroup) p, (path.length() > 0 ? path + " -> " : "") + p.getTitle(), items);
            } else if (p instanceof PreferenceGroup) {
                // Categories are walked but add nothing to the path, matching findPreferencePath.
                addPreferencesSearchItems((PreferenceGroup) p, path, items);
            }
        }
    }

//	.............................................................................................
//	...... S e t t i n g s   b u i l t   i n   c o d e ......
//	.............................................................................................

    /**
     * Walks the tree and fills the empty keyed screens of colours.
     */
    private void fillPreferenceScreens(PreferenceGroup root) {
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            Preference p = root.getPreference(i);
            // Only empty keyed screens are candidates. A non-empty screen falls through to the
            // second branch, since every PreferenceScreen is a PreferenceGroup.
            if (p instanceof PreferenceScreen && p.hasKey() && ((PreferenceScreen) p).getPreferenceCount() == 0) {
                // Empty screens of other kinds stay empty here and are filled when clicked.
                if (p.getKey().startsWith("clr_theme_color_"))
                    setColorsPreferenceScreen((PreferenceScreen) p, p.getKey());
            } else if (p instanceof PreferenceGroup) {
                fillPreferenceScreens((PreferenceGroup) p);
            }
        }
    }

    /**
     * Fills an empty screen of a background or a font; these (about twenty settings each, some
     * hundred screens) are made when the screen is first opened.
     */
    private boolean fillPreferenceScreen(PreferenceScreen ps) {
        // Without a key there is nothing to look up, and the screen stays empty.
        String basekey = ps.getKey();
        if (basekey == null)
            return false;
        // The key must be known to the theme's map; an unknown "cbs_" or "font_" key leaves the
        // screen empty and returns false.
        if (basekey.startsWith("cbs_") && myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(basekey)) {
            setBackgroundSettingsPreferenceScreen(ps, myApplication.themeDrawables.mapClassBackgroundSettings.get(basekey));
            return true;
        }
        if (basekey.startsWith("font_") && myApplication.themeDrawables.mapClassFontSettings.containsKey(basekey)) {
            setFontSettingsPreferenceScreen(ps, basekey, myApplication.themeDrawables.mapClassFontSettings.get(basekey));
            return true;
        }
        return false;
    }

    private void addCategory(PreferenceGroup group, int title) {
        // Categories have no key, so they write nothing to the stored preferences.
        AGCategoryPreference pc = new AGCategoryPreference(this);
        pc.setTitle(title);
        group.addPreference(pc);
    }

    private AGCheckboxPreference addCheckbox(PreferenceGroup group, String key, int title, int summary, boolean defaultValue) {
        AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
        checkBoxPreference.setKey(key);
        checkBoxPreference.setTitle(title);
        // 0 means no summary, since 0 is never a valid string resource.
        if (summary != 0)
            checkBoxPreference.setSummary(summary);
        // The default is set before addPreference, because attaching to the hierarchy is when a
        // stored value is read or the default is applied.
        checkBoxPreference.setDefaultValue(defaultValue);
        group.addPreference(checkBoxPreference);
        // Returned so the font screen can chain setDependency.
        return checkBoxPreference;
    }

    private void addSeekBar(PreferenceGroup group, String key, int title, int defaultValue, int min, int max, String dependency) {
        // The default goes to both the constructor and setDefaultValue; min and max bound the
        // slider, for example 0..30 for margins.
        SeekBarPreference seekBarPreference = new SeekBarPreference(this, defaultValue, min, max);
        seekBarPreference.setKey(key);
        seekBarPreference.setTitle(title);
        seekBarPreference.setDialogTitle(title);
        seekBarPreference.setSummary(R.string.pref_value_summary);
        seekBarPreference.setDefaultValue(defaultValue);
        group.addPreference(seekBarPreference);
        // The dependency is set after attaching, which the platform needs to find the key; the
        // checkbox it names must already be in the hierarchy.
        seekBarPreference.setDependency(dependency);
    }

    /**
     * Takes a CharSequence title, because colour names come from the theme objects rather than
     * from resources.
     */
    private void addColor(PreferenceGroup group, String key, CharSequence title, int defaultValue, String dependency) {
        ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
        colorPickerPreference.setKey(key);
        colorPickerPreference.setTitle(title);
        colorPickerPreference.setDialogTitle(title);
        colorPickerPreference.setSummary(R.string.color_summary);
        colorPickerPreference.setDefaultValue(defaultValue);
        group.addPreference(colorPickerPreference);
        colorPickerPreference.setDependency(dependency);
    }

    /**
     * dialogType as BackgroundsListPreference reads it: 0/1 gradient of the background/base layer,
     * 2/3 type of the background/base layer (from the theme's background settings), 4/5 gradient
     * and type stored under the key's own base (fonts).
     */
    private void addBackgroundsList(PreferenceGroup group, String key, int title, int defaultValue, int dialogType, String dependency) {
        BackgroundsListPreference backgroundsListPreference = new BackgroundsListPreference(this);
        // Values 0, 1 and 4 use the gradient orientation lists; 2, 3 and 5 use the background type
        // lists.
        boolean gradient = dialogType == 0 || dialogType == 1 || dialogType == 4;
        backgroundsListPreference.setKey(key);
        backgroundsListPreference.setTitle(title);
        backgroundsListPreference.setDialogTitle(title);
        // The summary starts empty here and is left to the control.
        backgroundsListPreference.setSummary("");
        backgroundsListPreference.setEntries(gradient ? R.array.gradient_orientation_entries : R.array.background_type_entries);
        backgroundsListPreference.setEntryValues(gradient ? R.array.pref_gradient_orientation_values : R.array.pref_background_type_values);
        // Stored as a string, because list preferences keep their values as strings.
        backgroundsListPreference.setDefaultValue(String.valueOf(defaultValue));
        backgroundsListPreference.setDialogType(dialogType);
        group.addPreference(backgroundsListPreference);
        backgroundsListPreference.setDependency(dependency);
    }

    private void setBackgroundSettingsPreferenceScreen(PreferenceScreen ps, ClassBackgroundSettings cbs) {
        // Keys are derived from the object's preference_prefix rather than from the screen key
        // that selected it.
        String basekey = cbs.preference_prefix;
        String change = basekey + "_change_background";
        // Added first: every later control names this checkbox as its dependency, which must
        // already exist when setDependency runs.
        addCheckbox(ps, change, R.string.pref_change_background_title, R.string.pref_change_background_summary, cbs.change_background);

        addCategory(ps, R.string.background);
        // The control finds its background by the key after the 21-character prefix
        AGPicturePreference picturePreference = new AGPicturePreference(this);
        picturePreference.setKey("cbs_picture_selected_" + basekey);
        picturePreference.initIcon();
        picturePreference.setTitle(R.string.pref_background_picture_title);
        picturePreference.setDefaultValue(cbs.is_png_background);
        ps.addPreference(picturePreference);
        picturePreference.setDependency(change);
        // Types 2 and 0: type and gradient of the background layer; the base layer below uses 3
        // and 1.
        addBackgroundsList(ps, basekey + "_backgroundtype", R.string.pref_background_type_title, cbs.backgroundtype, 2, change);
        addBackgroundsList(ps, basekey + "_backgroundgradient", R.string.pref_background_gradient_title, cbs.backgroundgradient, 0, change);
        addColor(ps, basekey + "_backgroundcolor", getString(R.string.pref_background_color1_title), cbs.backgroundcolor, change);
        addColor(ps, basekey + "_backgroundcolor2", getString(R.string.pref_background_color2_title), cbs.backgroundcolor2, change);
        addColor(ps, basekey + "_backgroundcolor3", getString(R.string.pref_background_color3_title), cbs.backgroundcolor3, change);

        addCategory(ps, R.string.pref_frame_title);
        // Frame width 0..10; corner radius 0..30, as are the paddings below.
        addSeekBar(ps, basekey + "_frame_width", R.string.pref_frame_width_title, cbs.frame_width, 0, 10, change);
        addColor(ps, basekey + "_frame_color", getString(R.string.pref_frame_color_title), cbs.frame_color, change);
        addSeekBar(ps, basekey + "_radius_corners", R.string.pref_radius_corners_title, cbs.radius_corners, 0, 30, change);

        addCategory(ps, R.string.customize_paddings_title);
        addSeekBar(ps, basekey + "_padding_left", R.string.font_settings_padding_left, cbs.padding_left, 0, 30, change);
        addSeekBar(ps, basekey + "_padding_top", R.string.font_settings_padding_top, cbs.padding_top, 0, 30, change);
        addSeekBar(ps, basekey + "_padding_right", R.string.font_settings_padding_right, cbs.padding_right, 0, 30, change);
        addSeekBar(ps, basekey + "_padding_bottom", R.string.font_settings_padding_bottom, cbs.padding_bottom, 0, 30, change);

        addCategory(ps, R.string.pref_base_background_title);
        // Same layout as the background category, but under the "_basebackground" keys.
        addBackgroundsList(ps, basekey + "_basebackgroundtype", R.string.pref_background_type_title, cbs.basebackgroundtype, 3, change);
        addBackgroundsList(ps, basekey + "_basebackgroundgradient", R.string.pref_background_gradient_title, cbs.basebackgroundgradient, 1, change);
        addColor(ps, basekey + "_basebackgroundcolor", getString(R.string.pref_background_color1_title), cbs.basebackgroundcolor, change);
        addColor(ps, basekey + "_basebackgroundcolor2", getString(R.string.pref_background_color2_title), cbs.basebackgroundcolor2, change);
        addColor(ps, basekey + "_basebackgroundcolor3", getString(R.string.pref_background_color3_title), cbs.basebackgroundcolor3, change);
    }

    private void setFontSettingsPreferenceScreen(PreferenceScreen ps, String basekey, ClassFontSettings cfs) {
        // The font screen is split into sections, each with its own "change" checkbox; the
        // controls of a section depend on the checkbox just before them.
        addCategory(ps, R.string.customize_font_title);
        String change = basekey + "_change_default";
        // All controls in this first section depend on this checkbox, up to maxlines.
        addCheckbox(ps, change, R.string.font_settings_use_default, R.string.font_settings_use_default_summury, cfs.change_font);
        addSeekBar(ps, basekey + "_font_size", R.string.font_settings_font_size, cfs.font_size, 8, 48, change);
        AGCPreferenceList agcPreferenceList = new AGCPreferenceList(this);
        agcPreferenceList.setKey(basekey + "_font_typeface");
        agcPreferenceList.setDefaultValue(String.valueOf(cfs.font_typeface));
        agcPreferenceList.setEntries(R.array.font_typeface);
        agcPreferenceList.setEntryValues(R.array.font_typeface_values);
        agcPreferenceList.setTitle(R.string.font_settings_font_typeface);
        agcPreferenceList.setDialogTitle(R.string.font_settings_font_typeface);
        ps.addPreference(agcPreferenceList);
        agcPreferenceList.setDependency(change);
        // addCheckbox returns the control, so the dependency is set right after it is attached.
        addCheckbox(ps, basekey + "_word_wrap", R.string.font_settings_text_wordwrap, R.string.font_settings_text_wordwrap_summury, cfs.word_wrap).setDependency(change);
        addCheckbox(ps, basekey + "_all_caps", R.string.pref_all_caps_title, 0, cfs.all_caps).setDependency(change);
        // 0..10 lines; the slider starts at the font object's maxlines.
        addSeekBar(ps, basekey + "_maxlines", R.string.font_settings_max_lines_title, cfs.maxlines, 0, 10, change);

        addCategory(ps, R.string.customize_margins_title);
        // The variable is reassigned for each new section, so every dependency points to the
        // checkbox of its own section.
        change = basekey + "_change_margins";
        addCheckbox(ps, change, R.string.font_settings_use_default, 0, cfs.change_margins);
        addSeekBar(ps, basekey + "_margin_left", R.string.font_settings_margin_left, cfs.margin_left, 0, 30, change);
        addSeekBar(ps, basekey + "_margin_top", R.string.font_settings_margin_top, cfs.margin_top, 0, 30, change);
        addSeekBar(ps, basekey + "_margin_right", R.string.font_settings_margin_right, cfs.margin_right, 0, 30, change);
        addSeekBar(ps, basekey + "_margin_bottom", R.string.font_settings_margin_bottom, cfs.margin_bottom, 0, 30, change);

        addCategory(ps, R.string.customize_paddings_title);
        change = basekey + "_change_paddings";
        addCheckbox(ps, change, R.string.font_settings_use_default, 0, cfs.change_paddings);
        addSeekBar(ps, basekey + "_padding_left", R.string.font_settings_padding_left, cfs.padding_left, 0, 30, change);
        addSeekBar(ps, basekey + "_padding_top", R.string.font_settings_padding_top, cfs.padding_top, 0, 30, change);
        addSeekBar(ps, basekey + "_padding_right", R.string.font_settings_padding_right, cfs.padding_right, 0, 30, change);
        addSeekBar(ps, basekey + "_padding_bottom", R.string.font_settings_padding_bottom, cfs.padding_bottom, 0, 30, change);

        addCategory(ps, R.string.customize_gravity_title);
        change = basekey + "_change_gravity";
        addCheckbox(ps, change, R.string.font_settings_use_default, 0, cfs.change_gravity);
        // The gravity picker gets its default through the constructor; no setDefaultValue is
        // called here.
        GravityPickerPreference gravityPickerPreference = new GravityPickerPreference(this, cfs.gravity);
        gravityPickerPreference.setKey(basekey + "_gravity");
        gravityPickerPreference.setTitle(R.string.gravity_title);
        gravityPickerPreference.setDialogTitle(R.string.gravity_title);
        gravityPickerPreference.setSummary(R.string.gravity_summary);
        ps.addPreference(gravityPickerPreference);
        gravityPickerPreference.setDependency(change);

        addCategory(ps, R.string.customize_height_title);
        change = basekey + "_change_height";
        addCheckbox(ps, change, R.string.font_settings_use_default, 0, cfs.change_height);
        // Height 8..96 and width 8..300 have a floor of 8 rather than 0.
        addSeekBar(ps, basekey + "_height", R.string.font_settings_height_title, cfs.height, 8, 96, change);

        addCategory(ps, R.string.customize_width_title);
        change = basekey + "_change_width";
        addCheckbox(ps, change, R.string.font_settings_use_default, 0, cfs.change_width);
        addSeekBar(ps, basekey + "_width", R.string.font_settings_width_title, cfs.width, 8, 300, change);

        addCategory(ps, R.string.customize_forecolor_title);
        change = basekey + "_change_forecolor";
        addCheckbox(ps, change, R.string.change_color_title, R.string.change_color_summury, cfs.change_forecolor);
        addColor(ps, basekey + "_forecolor", getString(R.string.color_title), cfs.forecolor, change);

        addCategory(ps, R.string.customize_backgroundcolor_title);
        change = basekey + "_change_backgroundcolor";
        addCheckbox(ps, change, R.string.change_color_title, R.string.change_color_summury, cfs.change_backgroundcolor);
        // Types 5 and 4 keep the type and gradient under the font key's own base, unlike the 2/0
        // pair on background screens.
        addBackgroundsList(ps, basekey + "_backgroundtype", R.string.pref_background_type_title, cfs.backgroundtype, 5, change);
        addBackgroundsList(ps, basekey + "_backgroundgradient", R.string.pref_background_gradient_title, cfs.backgroundgradient, 4, change);
        addColor(ps, basekey + "_backgroundcolor", getString(R.string.pref_background_color1_title), cfs.backgroundcolor, change);
        addColor(ps, basekey + "_backgroundcolor2", getString(R.string.pref_background_color2_title), cfs.backgroundcolor2, change);
        addColor(ps, basekey + "_backgroundcolor3", getString(R.string.pref_background_color3_title), cfs.backgroundcolor3, change);

        addCategory(ps, R.string.customize_shadow_title);
        change = basekey + "_change_shadow";
        addCheckbox(ps, change, R.string.change_shadow_setttings_title, R.string.change_shadow_setttings_summary, cfs.change_shadow);
        // Radius 0..20; the offsets below range over -10..10, so the shadow can fall to either
        // side.
        addSeekBar(ps, basekey + "_shadow_radius", R.string.pref_shadow_radius_title, cfs.shadow_radius, 0, 20, change);
        addSeekBar(ps, basekey + "_shadow_dx", R.string.pref_shadow_dx_title, cfs.shadow_dx, -10, 10, change);
        addSeekBar(ps, basekey + "_shadow_dy", R.string.pref_shadow_dy_title, cfs.shadow_dy, -10, 10, change);
        addColor(ps, basekey + "_shadow_color", getString(R.string.color_title), cfs.shadow_color, change);
    }

    /**
     * The theme's colours whose ids start with the screen's key; they apply while the base colours
     * of the theme are overridden.
     */
    private void setColorsPreferenceScreen(PreferenceScreen ps, String basekey) {
        // The colours appear in the order of the theme's list; a screen whose key matches no
        // colour stays empty.
        for (ClassThemeColor classThemeColor : myApplication.themeDrawables.arrayListClassThemeColor) {
            // The "_" after the key keeps "clr_theme_color_a" from taking the colours of
            // "clr_theme_color_ab".
            if (classThemeColor.ID.startsWith(basekey + "_")) {
                // Every colour depends on "override_base_colors_of_theme", which must already be
                // in the tree when this runs.
                addColor(ps, classThemeColor.ID, classThemeColor.Name, classThemeColor.themecolor, "override_base_colors_of_theme");
            }
        }
    }

    /**
     * Each SIM category and the colourize checkboxes show the background chosen for the SIM.
     */
    private void setSIMBackgrounds() {
        // Until MainActivity has made the SIM backgrounds there is nothing to show.
        if (MainActivity.mSIMSlotsBackground == null)
            return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Three slots, for SIM 1 to 3.
        int[] idx = new int[3];
        for (int sim = 0; sim < 3; sim++) {
            // Without a stored choice, each SIM gets the background at its own slot number: SIM 1
            // gets "0", SIM 3 gets "2".
            idx[sim] = Integer.parseInt(prefs.getString("dualsim_sim" + (sim + 1) + "_background_color", String.valueOf(sim)));
            PreferenceSIMBGCategory category = (PreferenceSIMBGCategory) findPreference("dualsim_sim" + (sim + 1) + "_category");
            // An index past the end of the array leaves that category as it is.
            if (category != null && idx[sim] < MainActivity.mSIMSlotsBackground.length)
                category.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[idx[sim]], false);
        }
        // Both colourize checkboxes show the background of SIM 1 (idx[0]).
        for (String key : new String[]{"colorize_dualsim_call_buttons_list", "colorize_dualsim_call_buttons_menu"}) {
            BackgroundCheckboxPreference checkboxPreference = (BackgroundCheckboxPreference) findPreference(key);
            // Same upper bound check as for the categories.
            if (checkboxPreference != null && idx[0] < MainActivity.mSIMSlotsBackground.length)
                checkboxPreference.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[idx[0]], !checkboxPreference.isChecked());
        }
    }

    /**
     * The paid features; the billing stand-in answers unpaid, so each shows its trial state.
     */
    private void addPurchasedItems(PreferenceGroup group) {
        PurchasedItemPreference purchasedItemPreference = new PurchasedItemPreference(this, "",
                MainActivity.isProductPurchased("e3"), "e3", 0, MainActivity.iSettingsDat == 5 ? -1 : 15, 0);
        // A fixed key, so the search index lists this item, although without a summary.
        purchasedItemPreference.setKey("purchased_item_e3");
        purchasedItemPreference.setTitle(R.string.pref_purchase_e3_title);
        purchasedItemPreference.setSummary(R.string.pref_purchase_e3_summary);
        group.addPreference(purchasedItemPreference);
    }
}
