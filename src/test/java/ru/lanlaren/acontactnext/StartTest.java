package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;
import static ru.lanlaren.acontactnext.CoreScreensTest.startMain;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String CALL_CONTACT = "ru.lanlaren.acontactnexttrial.call_contact";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale systemLocale = Locale.getDefault();

    @Before
    public void startOnContacts() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.iCurrentViewMode = 2;
    }

    /** The statics are shared by every test of the run: they go back to the program's defaults. */
    @After
    public void restoreStatics() {
        Locale.setDefault(systemLocale);
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        MainActivity.setPreferences(app);
        MainActivity.iCurrentViewMode = 2;
    }

    /** J1: the main screen lists the contacts, the dialpad's digits narrow them, a row opens its details. */
    @Test
    public void mainScreenListsContactsNarrowsByDialpadAndOpensARow() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        DeviceProviders.addContact(app, "Boris Ivanov", "+79167654321");
        long dmitry = DeviceProviders.addContact(app, "Dmitry Orlov", "+79031112233");
        MainActivity main = startMain(app);
        assertEquals(Arrays.asList("Anna Petrova", "Boris Ivanov", "Dmitry Orlov"), names(main.mainListView));

        main.findViewById(R.id.button3).performClick();
        main.findViewById(R.id.button6).performClick();
        idle();
        assertEquals("36", ((TextView) main.findViewById(R.id.tvSearchQuery)).getText().toString());
        assertEquals(Arrays.asList("Dmitry Orlov"), names(main.mainListView));

        Intent details = tapRow(main, 0);
        assertEquals(ActivityCalllogDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(-1L, details.getLongExtra("item_calllog_id", 0));
        assertEquals(dmitry, details.getLongExtra("item_contact_id", 0));
        assertTrue(details.getBooleanExtra("item_cancall", false));
        assertEquals("+79031112233", details.getStringExtra("item_number"));
    }

    /** A history row opens its call; the number that the details screen sends back is put on the dialpad. */
    @Test
    public void historyRowOpensItsCallAndTheAnswerIsDialed() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        long call = DeviceProviders.addCall(app, "+79161234567", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 30, false);
        MainActivity main = startMain(app);
        main.findViewById(R.id.btnHistory).performClick();
        idle();

        Intent details = tapRow(main, 0);
        assertEquals(call, details.getLongExtra("item_calllog_id", 0));
        shadowOf(main).receiveResult(details, 1, new Intent().putExtra("dial_number", "+79161234567"));
        assertEquals("+79161234567", ((TextView) main.findViewById(R.id.tvSearchQuery)).getText().toString());
    }

    /** call_contact from a widget or notification is dialed through SelectSIMCardActivity; the code that comes back only opens the screen. */
    @Test
    public void callContactIsDialedThroughSimChoice() {
        CoreScreensTest.bindDBService(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(CALL_CONTACT)
                .putExtra("phoneNumber", "+79161234567").putExtra("displayName", "Anna Petrova").putExtra("contactID", 7L)).setup().get();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectSIMCardActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals(CALL_CONTACT, dial.getAction());
        assertEquals("+79161234567", dial.getStringExtra("phoneNumber"));
        assertEquals(7L, dial.getLongExtra("contactID", 0));

        main = Robolectric.buildActivity(MainActivity.class, new Intent(CALL_CONTACT)
                .putExtra("phoneNumber", "*#*#73884647#*#*")).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The statics come from the default preferences under their keys, with the exceptions the readers use. */
    @Test
    public void staticsLoadFromPreferences() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("hide_unknown_phone_number_in_history", true)
                .putBoolean("forms_background_rounded_edge", true)
                .putString("bottom_menu_mode", "0")
                .putString("dialpad_keyboard_style", "2")
                .putBoolean("matched_italics", true)
                .putString("matched_colour_choice", "-65536")
                .putString("autocreate_dial_rule_when_call", "2")
                .putString("dualsim_sim2_title", "Work")
                .putString("vibrate_when_missed_call_pattern", "300,x,-5")
                .commit();
        MainActivity.setPreferences(app);

        assertTrue(MainActivity.hide_unknown_phone_number_in_history);
        assertTrue(MainActivity.b_forms_background_rounded_edge);
        assertTrue(MainActivity.bottom_menu_classic_mode);
        assertTrue(MainActivity.dialpad_keyboard_style_float);
        assertTrue(MainActivity.matchedItalics);
        assertEquals(-65536, MainActivity.imatchedDigitsColor);
        assertEquals(2, MainActivity.autoCreateDialRule);
        assertEquals("Work", MainActivity.sSIMSlotsNames[1]);
        assertArrayEquals(new long[]{0, 300, 100, 100}, MainActivity.vibrate_when_missed_call_pattern);
    }

    /** The options menu holds the main menu's items; its settings item opens the settings. */
    @Test
    public void optionsMenuOpensTheSettings() {
        MainActivity main = startMain(app);
        RoboMenu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        assertEquals(MainActivity.listMainMenu.size(), menu.size());
        assertEquals(app.getString(R.string.action_settings), menu.findItem(MainActivity.MENU_SETTINGS).getTitle().toString());

        shadowOf(main).clickMenuItem(MainActivity.MENU_SETTINGS);
        assertEquals(Preferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main menu's "Tips" opens the tips window and plays the hints to its buttons through to the end. */
    @Test
    public void tipsOpenTheWindowAndPlayTheHints() {
        MainActivity main = startMain(app);
        main.mainMenuAction(MainActivity.MENU_TIPS);
        idle();
        assertTrue(MainActivity.mActivityToast.isShowing());
        assertTrue(MainActivity.mAGHintsToast.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(MainActivity.mAGHintsToast.isShowing());
    }

    /**
     * J2: the first start copies the bundled settings and fills the three theme slots; a later start applies
     * the chosen language, and the settings' theme slot, when missing, follows the chosen theme.
     */
    @Test
    public void applicationStartSetsDefaultsThemeSlotsAndLanguage() {
        myApplication application = (myApplication) app;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences themes = app.getSharedPreferences("THEMES", 0);
        assertEquals(Integer.valueOf(100), settings.getAll().get("bottomui_port_width"));
        assertEquals("System", settings.getString("pref_language", null));
        assertEquals(R.style.MainTheme_Grey_Light, themes.getInt("PREF_THEME_ID", -1));
        assertEquals(R.style.MainTheme_Grey_Light, themes.getInt("PREF_THEME_PREFERENCES_ID", -1));
        assertEquals(StringUtils.generateStringHash32("AGContacts"), themes.getInt("PREF_CONFIGURATION_ID", -1));
        assertEquals(R.style.MainTheme_Grey_Light, myApplication.mThemeId);
        assertNull(application.getLocale());

        settings.edit().putString("pref_language", "ru").commit();
        themes.edit().clear().putInt("PREF_THEME_ID", R.style.MainTheme_Grey_Dark).putString("PREF_THEME_NAME", "Grey.Dark").commit();
        application.onCreate();

        assertEquals("ru", application.getLocale().getLanguage());
        assertEquals("ru", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(1, myApplication.mPluralsRule);
        assertEquals(R.style.MainTheme_Grey_Dark, themes.getInt("PREF_THEME_PREFERENCES_ID", -1));
        assertEquals("Grey.Dark", myApplication.mThemePreferencesName);
        assertEquals(StringUtils.generateStringHash32("AGContacts"), themes.getInt("PREF_CONFIGURATION_ID", -1));
    }

    private static List<String> names(AbsListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(holder(list, i).tvDisplayName.getText().toString());
        return shown;
    }

    private static MainActivity.MainListViewItemViewHolder holder(AbsListView list, int position) {
        return (MainActivity.MainListViewItemViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    private static Intent tapRow(MainActivity main, int position) {
        AbsListView list = main.mainListView;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return shadowOf(main).getNextStartedActivity();
    }
}
