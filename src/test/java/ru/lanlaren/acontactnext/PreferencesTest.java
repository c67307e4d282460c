/*
 * Tests the settings activity together with the main screen. A changed preference must reach
 * static fields that MainActivity reads, and a language choice must retranslate the header, the
 * menu and the settings. A section-name gravity must reach list rows, search must open the right
 * nested screen, and a colour change must reach the live preview. Tests that involve the main
 * screen open settings over a paused main activity, finish and destroy settings, then resume main,
 * the way a user's round trip goes.
 */
package ru.lanlaren.acontactnext;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Binds the database service before building the activity, then drains the looper so the
     * activity's posted setup work has run.
     */
    private Preferences start() {
        CoreScreensTest.bindDBService(RuntimeEnvironment.getApplication());
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void changingASettingChangesWhatMainActivityReads() {
        Preferences activity = start();
        CheckBoxPreference setting = (CheckBoxPreference) activity.findPreference("hide_unknown_phone_number_in_history");
        boolean before = MainActivity.hide_unknown_phone_number_in_history;

        // The box is flipped from whatever the static field holds, so the test works for either
        // initial value.
        setting.setChecked(!before);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, MainActivity.hide_unknown_phone_number_in_history);
        // The change must also flag main for a forced data reload.
        assertTrue(MainActivity.bNeedForceDataReload);
    }

    /**
     * The language entry, as a user picks it: Russian shows the main screen's header, its menu and the
     * settings in Russian; English brings them back.
     */
    @Test
    public void chosenLanguageShowsTheProgramInItAndEnglishBringsItBack() {
        CoreScreensTest.bindDBService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // chooseLanguage returns the summary shown before the pick. The first call shows "System"
        // and picks entry 2, after which the header and first menu item read in Russian. The
        // second call shows "Русский" and picks entry 1, which brings English back.
        assertEquals("System", chooseLanguage(main, 2));
        assertEquals(Arrays.asList("Контакты", "Настройки"), headerAndFirstMenuItem(main.get()));

        assertEquals("Русский", chooseLanguage(main, 1));
        assertEquals(Arrays.asList("Contacts", "Settings"), headerAndFirstMenuItem(main.get()));
    }

    /** The System entry, picked after another language, lets the program follow a later change of the system's language. */
    @Test
    public void systemLanguagePickedAgainFollowsTheSystem() {
        myApplication app = (myApplication) RuntimeEnvironment.getApplication();
        CoreScreensTest.bindDBService(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks Russian, then entry 0, the System entry.
        chooseLanguage(main, 2);
        chooseLanguage(main, 0);

        // Switches the device to Russian and passes the new configuration to the application. Its
        // resources are then expected to be in "ru".
        RuntimeEnvironment.setQualifiers("ru");
        app.onConfigurationChanged(new Configuration(Resources.getSystem().getConfiguration()));
        assertEquals("ru", app.getResources().getConfiguration().locale.getLanguage());
    }

    /** The section names' alignment chosen in the settings reaches the main screen, turned round for the rows' bottom section name: bottom left shows top right. */
    @Test
    public void sectionNameAlignmentIsTurnedRoundForTheBottomSectionName() {
        CoreScreensTest.bindDBService(RuntimeEnvironment.getApplication());
        // One contact, so the main list has a row 0 to inspect.
        DeviceProviders.addContact(RuntimeEnvironment.getApplication(), "Anna Petrova", "+79161234567");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class,
                CoreScreensTest.menu(main.get(), MainActivity.MENU_SETTINGS)).setup();
        // Main is paused while settings are open and the gravity is written, then resumed after
        // settings are destroyed, so it picks up the change on return.
        main.pause();
        PreferenceManager.getDefaultSharedPreferences(settings.get()).edit().putBoolean("font_section_name_change_gravity", true)
                .putInt("font_section_name_gravity", Gravity.BOTTOM | Gravity.LEFT).commit();
        settings.get().finish();
        settings.pause().stop().destroy();
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();

        MainGridView list = main.get().mainListView;
        View row = list.getAdapter().getView(0, null, list);
        // BOTTOM|LEFT was stored, and TOP|RIGHT is expected on the bottom section-name view.
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((MainActivity.MainListViewItemViewHolder) row.getTag()).tvSectionNameBottom.getGravity());
    }

    /** Opens the settings from the main menu, picks an entry of the language dialog and goes back; returns the entry shown before. */
    private static String chooseLanguage(ActivityController<MainActivity> main, int entry) {
        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class,
                CoreScreensTest.menu(main.get(), MainActivity.MENU_SETTINGS)).setup();
        main.pause();
        PreferenceScreen root = settings.get().getPreferenceScreen();
        Preference language = settings.get().findPreference("pref_language");
        String shown = language.getSummary().toString();
        int position = 0;
        while (root.getRootAdapter().getItem(position) != language) position++;
        root.onItemClick(null, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
        settings.get().finish();
        settings.pause().stop().destroy();
        // Resumes main after settings are destroyed; the looper is drained so main's resume work
        // has run before the caller reads it.
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    private static List<String> headerAndFirstMenuItem(MainActivity main) {
        RoboMenu menu = new RoboMenu(main);
        // onPrepareOptionsMenu fills a RoboMenu, and the title of its item 0 is compared.
        main.onPrepareOptionsMenu(menu);
        return Arrays.asList(((TextView) main.findViewById(R.id.main_header)).getText().toString(),
                menu.getItem(0).getTitle().toString());
    }

    @Test
    public void searchFindsASettingByItsTitleAndOpensItsScreen() throws Exception {
        Preferences activity = start();
        activity.getPreferenceScreen().onItemClick(null, null, 0, 0); // "Search settings"
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.psQuery)).setText("unknown numbers");

        ListView list = (ListView) search.findViewById(R.id.psList);
        // Results arrive through posted work, so this waits up to 100 rounds of 50 ms, draining
        // the looper each time, until the list has rows.
        for (int i = 0; i < 100 && (list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        int found = -1;
        // Scans every row and clicks the one titled "Hide unknown numbers in history"; found keeps
        // the index of the last match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.psItemTitle)).getText().toString().equals("Hide unknown numbers in history")) {
                found = i;
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(found >= 0);
        // The hit is expected to open the pref_screen_lists screen, shown as that screen's dialog.
        Dialog lists = ((PreferenceScreen) activity.findPreference("pref_screen_lists")).getDialog();
        assertNotNull(lists);
        assertTrue(lists.isShowing());
    }

    @Test
    public void previewFollowsAColourChange() {
        Preferences activity = start();
        activity.openPreferenceScreenFromSearch("clr_theme_color_activity");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.currentPreview);

        // Writes red to the title colour key of the open theme screen. After idle, the preview's
        // result label should use red text.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("clr_theme_color_activity_title", Color.RED).commit();
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = (TextView) activity.currentPreview.findViewById(R.id.textViewResultLabel);
        assertEquals(Color.RED, label.getCurrentTextColor());
    }
}
