package ru.lanlaren.acontactnext;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.RawContacts;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;
import static ru.lanlaren.acontactnext.CoreScreensTest.startMain;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String CALL_CONTACT = "ru.lanlaren.acontactnexttrial.call_contact";
    /** A screen on which the list's first rows show above the dialpad. */
    static final String PHONE = "w360dp-h640dp";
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

    /** The main screen lists the contacts, the dialpad's digits narrow them, a row opens its details. */
    @Test
    @Config(qualifiers = PHONE)
    public void mainScreenListsContactsNarrowsByDialpadAndOpensARow() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        DeviceProviders.addContact(app, "Boris Ivanov", "+79167654321");
        long dmitry = DeviceProviders.addContact(app, "Dmitry Orlov", "+79031112233");
        MainActivity main = startMain(app);
        assertEquals(Arrays.asList("Anna Petrova", "Boris Ivanov", "Dmitry Orlov"), names(main.mainListView));

        touch(main.findViewById(R.id.button3), 0, 0);
        touch(main.findViewById(R.id.button6), 0, 0);
        assertEquals("36", ((TextView) main.findViewById(R.id.tvSearchQuery)).getText().toString());
        assertEquals(Arrays.asList("Dmitry Orlov"), names(main.mainListView));

        Intent details = tapRow(main, 0);
        assertEquals(ActivityCalllogDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(-1L, details.getLongExtra("item_calllog_id", 0));
        assertEquals(dmitry, details.getLongExtra("item_contact_id", 0));
        assertTrue(details.getBooleanExtra("item_cancall", false));
        assertEquals("+79031112233", details.getStringExtra("item_number"));
    }

    /** A phone in Russian: the dialpad's keys show their Cyrillic row, which finds Russian names, and their Latin letters still find Latin ones. */
    @Test
    @Config(qualifiers = "ru")
    public void russianDialpadFindsCyrillicAndLatinNames() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Анна Смирнова", "+79161234567");
        DeviceProviders.addContact(app, "Anna Smith", "+79167654321");
        MainActivity main = startMain(app);
        assertEquals("АБВГ", ((TextView) main.findViewById(R.id.btn2Secondary)).getText().toString());

        for (int key : new int[]{R.id.button2, R.id.button5, R.id.button5, R.id.button2})
            touch(main.findViewById(key), 0, 0);
        assertEquals(Arrays.asList("Анна Смирнова"), names(main.mainListView));
        touch(main.findViewById(R.id.deleteButton), 0, 1000);
        for (int key : new int[]{R.id.button2, R.id.button6, R.id.button6, R.id.button2})
            touch(main.findViewById(key), 0, 0);
        assertEquals(Arrays.asList("Anna Smith"), names(main.mainListView));
    }

    /** The contacts filter "Hide accounts" opens the device's accounts; a ticked account's contacts leave the main list. */
    @Test
    public void hiddenAccountLeavesTheMainList() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        long boris = DeviceProviders.addContact(app, "Boris Ivanov", "+79167654321");
        ContentValues work = new ContentValues();
        work.put(RawContacts.ACCOUNT_NAME, "Work");
        work.put(RawContacts.ACCOUNT_TYPE, "com.example.work");
        app.getContentResolver().update(RawContacts.CONTENT_URI, work, RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(boris)});
        MainActivity main = startMain(app);
        assertEquals(Arrays.asList("Anna Petrova", "Boris Ivanov"), names(main.mainListView));

        shadowOf(main).clickMenuItem(MainActivity.MENU_FILTERING);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = accounts.getListView();
        assertEquals(2, list.getAdapter().getCount());
        int position = "Work\ncom.example.work".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        accounts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Anna Petrova"), names(main.mainListView));
    }

    /** A history row opens its call; the number that the details screen sends back is put on the dialpad. */
    @Test
    @Config(qualifiers = PHONE)
    public void historyRowOpensItsCallAndTheAnswerIsDialed() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        long call = DeviceProviders.addCall(app, "+79161234567", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 30, false);
        MainActivity main = startMain(app);
        // the compact bottom menu's left button goes to the previous view mode
        touch(main.findViewById(R.id.btnLeftCompact), 0, 0);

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

    /** The hints paused while they still fade in play on from the first hint when started again. */
    @Test
    public void hintsPausedWhileFadingInPlayOnWhenStarted() {
        MainActivity main = startMain(app);
        main.mainMenuAction(MainActivity.MENU_TIPS);
        // the pause comes as soon as the hints show, before their fade-in ends
        while (MainActivity.mAGHintsToast == null || !MainActivity.mAGHintsToast.isShowing())
            shadowOf(Looper.getMainLooper()).runOneTask();
        MainActivity.mAGHintsToast.onStartPauseButton();
        idle();
        MainActivity.mAGHintsToast.onStartPauseButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(MainActivity.mAGHintsToast.isShowing());
    }

    /**
     * The first start copies the bundled settings and fills the three theme slots; a later start applies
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
        touch(main.mainListView.getChildAt(position).findViewById(R.id.mainListViewRowItem), 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger on the middle of the view as the window gets it: held for holdMillis, moved by dx and lifted. */
    static void touch(View view, float dx, long holdMillis) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** The header's mode indicator goes to the next view mode; its visibility button chooses what the rows show. */
    @Test
    public void headerButtonsRunTheirActions() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        MainActivity main = startMain(app);
        touch(main.findViewById(R.id.ll_mainModeIndicator), 0, 0);
        assertEquals(0, MainActivity.iCurrentViewMode);
        touch(main.findViewById(R.id.ll_mainModeIndicator), 0, 0);
        touch(main.findViewById(R.id.ll_mainModeIndicator), 0, 0);
        assertEquals(2, main.mainActivityPreview.iCurrentViewMode);

        touch(main.findViewById(R.id.ib_mainVisibilityMode), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(View.GONE, holder(main.mainListView, 0).roundedQuickContactBadgePhoto.getVisibility());
    }

    /** The dialpad's keys: a long press on 1 calls the voicemail, on 0 types "+"; backspace shows its icon from the start, deletes a digit and, held, all. */
    @Test
    public void dialpadKeysClickAndLongPress() {
        MainActivity main = startMain(app);
        ImageButton backspace = main.findViewById(R.id.deleteButton);
        assertNotNull(backspace.getDrawable());

        touch(main.findViewById(R.id.button1), 0, 1000);
        Intent voicemail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, voicemail.getAction());
        assertEquals("voicemail", voicemail.getData().getScheme());

        touch(main.findViewById(R.id.button0), 0, 1000);
        touch(main.findViewById(R.id.button7), 0, 0);
        touch(main.findViewById(R.id.buttonpound), 0, 0);
        TextView digits = main.findViewById(R.id.tvSearchQuery);
        assertEquals("+7#", digits.getText().toString());
        touch(backspace, 0, 0);
        assertEquals("+7", digits.getText().toString());
        touch(backspace, 0, 1000);
        assertEquals("", digits.getText().toString());
    }

    /** A long press on * opens the full-text search field in place of the header; its text narrows the list; back closes it. */
    @Test
    public void searchFieldNarrowsTheListByText() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        DeviceProviders.addContact(app, "Boris Ivanov", "+79167654321");
        MainActivity main = startMain(app);
        touch(main.findViewById(R.id.buttonstar), 0, 1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.full_text_search_query_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.top_main_header_layout).getVisibility());

        ((EditText) main.findViewById(R.id.editFullTextSearchQuery)).setText("ivan");
        assertEquals(Arrays.asList("Boris Ivanov"), names(main.mainListView));

        touch(main.findViewById(R.id.ibFullTextSearchQueryClose), 0, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_main_header_layout).getVisibility());
        assertEquals(Arrays.asList("Anna Petrova", "Boris Ivanov"), names(main.mainListView));
    }

    /** A swipe to the right on a row calls its number, to the left writes to it, both through SelectSIMCardActivity. */
    @Test
    @Config(qualifiers = PHONE)
    public void rowSwipesCallAndMessage() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        MainActivity main = startMain(app);
        View row = main.mainListView.getChildAt(0).findViewById(R.id.mainListViewRowItem);
        touch(row, 150, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CALL_CONTACT, call.getAction());
        assertEquals("+79161234567", call.getStringExtra("phoneNumber"));
        touch(row, -150, 0);
        assertEquals("ru.lanlaren.acontactnexttrial.message_contact", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** A long press on a row opens the lists' context menu, whose Copy and Edit contact act on that row; on the number field, the dialpad's menu. */
    @Test
    @Config(qualifiers = PHONE)
    public void longPressOpensTheContextMenus() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        long boris = DeviceProviders.addContact(app, "Boris Ivanov", "+79167654321");
        MainActivity main = startMain(app);
        View row = main.mainListView.getChildAt(1).findViewById(R.id.mainListViewRowItem);
        touch(row, 0, 1000);
        pickFromContextMenu(R.string.action_copy_to_clipboard);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+79167654321", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        touch(row, 0, 1000);
        pickFromContextMenu(R.string.action_edit_contact);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + boris, edit.getDataString());

        touch(main.findViewById(R.id.button3), 0, 0);
        touch(main.findViewById(R.id.dialingNumberFieldFrameLayout), 0, 1000);
        pickFromContextMenu(R.string.clear);
        assertEquals("", ((TextView) main.findViewById(R.id.tvSearchQuery)).getText().toString());
    }

    /**
     * On a 360 x 640 dp phone the history rows and the details' calls show the call type and the time in full, the
     * pinned section name stands above the first row, and the keypad's slider is as high as the settings give it.
     */
    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callTypesTimesAndFirstRowShowInFull() {
        DeviceProviders.register(app);
        DeviceProviders.addContact(app, "Anna Petrova", "+79161234567");
        long now = System.currentTimeMillis();
        DeviceProviders.addCall(app, "+79161234567", CallLog.Calls.INCOMING_TYPE, now - 60000, 30, false);
        DeviceProviders.addCall(app, "+79167654321", CallLog.Calls.MISSED_TYPE, now - 120000, 0, false);
        DeviceProviders.addCall(app, "+79161234567", CallLog.Calls.OUTGOING_TYPE, now - 180000, 45, false);
        MainActivity main = startMain(app);
        int[] group = new int[2], name = new int[2];
        View groupName = main.findViewById(R.id.tvGroupNameLayout);
        groupName.getLocationInWindow(group);
        main.mainListView.getChildAt(0).findViewById(R.id.tvDisplayName).getLocationInWindow(name);
        assertTrue(group[1] + groupName.getHeight() <= name[1]);
        touch(main.findViewById(R.id.btnLeftCompact), 0, 0);
        List<String> types = Arrays.asList("Incoming call", "Missed call", "Outgoing call");
        for (int i = 0; i < types.size(); i++) {
            View row = main.mainListView.getChildAt(i);
            assertShownInFull(types.get(i), row.findViewById(R.id.tvCalllogType));
            assertShownInFull(null, row.findViewById(R.id.tvCallogTime));
        }
        assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density), main.findViewById(R.id.keyboardUpDnView).getHeight());

        ActivityCalllogDetails details = Robolectric.buildActivity(ActivityCalllogDetails.class, tapRow(main, 0)).setup().get();
        idle();
        ListView calls = details.findViewById(R.id.calllogdetailslistview);
        assertShownInFull("Incoming call", calls.getChildAt(0).findViewById(R.id.tvCalllogType));
        assertShownInFull("Outgoing call", calls.getChildAt(1).findViewById(R.id.tvCalllogType));
    }

    /** The text (when given) is shown whole: no ellipsis, and neither it nor a parent cuts the view. */
    private static void assertShownInFull(String text, TextView view) {
        if (text != null) assertEquals(text, view.getText().toString());
        assertEquals(0, view.getLayout().getEllipsisCount(view.getLineCount() - 1));
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        assertEquals(view.getText() + " cut", view.getHeight(), shown.height());
        assertTrue(view.getText() + " cut", view.getLayout().getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
    }

    /** Taps the item of the context menu that is open with that title. */
    private void pickFromContextMenu(int title) {
        ListView menu = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        int position = 0;
        while (!app.getString(title).contentEquals(((MenuItem) menu.getAdapter().getItem(position)).getTitle())) position++;
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        idle();
    }
}
