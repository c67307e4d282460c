/*
 * Drives the main screen and the screens it opens, under Robolectric. Each test binds a DBService
 * created in-process, builds MainActivity, and then builds the next activity from the intent the
 * main screen started for one menu item. The @Before hook runs AsyncTask work on the calling
 * thread, and idle() drains the main looper, so posted work is finished before the asserts. The
 * private helpers simulate a handle drag, type into the latest dialog and read rows back through
 * the adapter. Steps pass results to each other only through preferences, broadcasts and saved
 * files.
 */
package ru.lanlaren.acontactnext;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.ui.OrderedListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.RulesTest.clickPositive;

@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    /** Grants the program permissions, registers the providers' stand-ins and lets bindService reach a created DBService. */
    static DBService bindDBService(Application app) {
        CallEventsTest.grantProgramPermissions(app);
        DeviceProviders.register(app);
        DBService service = Robolectric.buildService(DBService.class).create().get();
        // Any bindService to this component is then answered with the binder of the service
        // created just above, not a fresh instance, so screens that bind DBService talk to this
        // one object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DBService.class), service.onBind(null));
        return service;
    }

    /** The program's start: the main screen, over the providers' stand-ins and a bound DBService. */
    static MainActivity startMain(Application app) {
        bindDBService(app);
        // setup() takes the activity through create, start and resume; idle() then runs what those
        // callbacks posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** What the main screen starts for one item of its menu. */
    static Intent menu(MainActivity main, int item) {
        main.mainMenuAction(item);
        // getNextStartedActivity removes the intent it returns from the queue, so a second call
        // does not see the same intent again.
        return shadowOf(main).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void runTasksInPlace() {
        // With the paused looper, AsyncTask bodies run inline on this thread instead of a pool, so
        // draining the looper afterwards is enough to see their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A number passed in is blocked at once; numbers are added, edited, sorted, deleted, backed up and restored; each save is announced. */
    @Test
    public void blockedNumbersAreEditedSavedAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain(app);
        ActivityBlockedNumbers screen = Robolectric.buildActivity(ActivityBlockedNumbers.class,
                menu(main, MainActivity.MENU_BLOCKED_NUMBERS).putExtra("_BLOCK_NUMBER", "+7 987 000-11-22")).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.groupsdetailslistview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS", lastBroadcast(app).getAction());

        screen.findViewById(R.id.groups_action_add).performClick();
        enterNumber("+1 555 0100");
        assertEquals(Arrays.asList("+1 555 0100", "+7 987 000-11-22"), numbers(list));

        // A row view made by the adapter is clicked as row 0, which opens the edit dialog that
        // enterNumber then overwrites.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        enterNumber("+1 555 0199");
        assertEquals(Arrays.asList("+1 555 0199", "+7 987 000-11-22"), numbers(list));

        // Options item 0 is used before the delete and item 1 after it. Restoring brings the
        // deleted number back, so item 0 must have stored the two-number list.
        screen.findViewById(R.id.ib_OptionsMenu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A fresh view of row 1 is built so its delete button can be clicked even though nothing
        // is laid out; the deletion waits for the confirmation below.
        list.getAdapter().getView(1, null, list).findViewById(R.id.button_action).performClick();
        clickPositive();
        assertEquals(Arrays.asList("+1 555 0199"), numbers(list));

        screen.findViewById(R.id.ib_OptionsMenu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickPositive();
        idle();
        assertEquals(Arrays.asList("+1 555 0199", "+7 987 000-11-22"), numbers(list));

        // a new screen reads the saved file
        screen = Robolectric.buildActivity(ActivityBlockedNumbers.class, menu(main, MainActivity.MENU_BLOCKED_NUMBERS)).setup().get();
        // idle() lets the new screen finish loading the file before its rows are counted.
        idle();
        assertEquals(2, ((ListView) screen.findViewById(R.id.groupsdetailslistview)).getAdapter().getCount());
    }

    /** Every ordered list of the main screen is shown; dragging a row reorders the list and is saved, a check mark toggles an item. */
    @Test
    public void orderedListsAreReorderedAndToggled() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain(app);
        // The index in this list is used as "ordered_list_id", so the order must match the ids the
        // activity expects; index 3, the dialpad menu, is the one the settings test reorders.
        List<List<OrderedListItem>> lists = Arrays.asList(MainActivity.listMainMenu, MainActivity.listBottomMenuClassic,
                MainActivity.listTopMenu, MainActivity.listDialpadMenu, MainActivity.listBottomMenuCompact,
                MainActivity.listMainlistContextMenu, MainActivity.listDialpadContextMenu, MainActivity.listCommunicationsChannels,
                MainActivity.listItemMain, MainActivity.listTopMenuClassic, MainActivity.listTopMenuCompact);
        for (int id = 0; id < lists.size(); id++) {
            OrderedListActivity screen = Robolectric.buildActivity(OrderedListActivity.class,
                    new Intent(app, OrderedListActivity.class).putExtra("ordered_list_id", id)).setup().get();
            ListView list = screen.findViewById(R.id.list1);
            // The count is one more than the items because the ListView wraps its adapter with a
            // header or footer view.
            assertEquals(lists.get(id).size() + 1, list.getCount());
        }

        OrderedListActivity screen = Robolectric.buildActivity(OrderedListActivity.class, menu(main, MainActivity.MENU_ORDER)).setup().get();
        ListView list = screen.findViewById(R.id.list1);
        // Positions in the unwrapped adapter exclude that extra view, so adapter index 2 is the
        // third item itself.
        OrderedListAdapter adapter = (OrderedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        OrderedListItem first = (OrderedListItem) adapter.getItem(0);
        dragFirstRowOntoThird(list);
        assertEquals(first, adapter.getItem(2));
        assertEquals(2, first.Position);
        // The new position must be persisted under a key ending in "_position_" plus the item ID,
        // with value 2.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().entrySet().stream()
                .anyMatch(e -> e.getKey().endsWith("_position_" + first.ID) && Integer.valueOf(2).equals(e.getValue())));

        boolean checked = first.Checked;
        adapter.getView(2, null, list).findViewById(R.id.text).performClick();
        assertEquals(!checked, first.Checked);
    }

    /** A menu reordered from the settings (Preferences in the background) reaches the main screen when it comes back. */
    @Test
    public void orderChangedFromTheSettingsReachesTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        bindDBService(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class, menu(main.get(), MainActivity.MENU_SETTINGS)).setup();
        // Main is paused first, so the change made in the settings is seen only when it resumes.
        main.pause();
        PreferenceScreen screen = (PreferenceScreen) settings.get().findPreference("theme_customize_main_settings_screen");
        int position = 0;
        while (screen.getRootAdapter().getItem(position) != settings.get().findPreference("ordered_list_3")) position++;
        // A tap with a null parent and view is enough for the screen to start OrderedListActivity
        // for that entry.
        screen.onItemClick(null, null, position, 0);
        settings.pause();
        OrderedListActivity order = Robolectric.buildActivity(OrderedListActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        dragFirstRowOntoThird(order.findViewById(R.id.list1));
        order.finish();
        // Settings is resumed and finished before main resumes, as when the user backs out of both
        // screens.
        settings.resume();
        settings.get().finish();
        settings.pause();

        main.resume();
        idle();
        LinearLayout dialpadMenu = main.get().findViewById(R.id.voicemailAndDialAndDelete);
        // After the drag, the former first dialpad item sits third, so child 2 of the bar is the
        // dial button.
        assertEquals(R.id.dialButton, dialpadMenu.getChildAt(2).getId());
    }

    /** Drags the first row of an ordered list by its handle onto the lower half of the third. */
    private static void dragFirstRowOntoThird(ListView list) {
        View handle = list.getChildAt(0).findViewById(R.id.handler);
        int[] at = new int[2], handleAt = new int[2];
        list.getLocationInWindow(at);
        handle.getLocationInWindow(handleAt);
        // Window coordinates are turned into list-local ones, which dispatchTouchEvent on the list
        // expects. For example, list at y 100 and handle at y 130, 40 high, give a y of 50.
        float x = handleAt[0] - at[0] + handle.getWidth() / 2f, y = handleAt[1] - at[1] + handle.getHeight() / 2f;
        // Three quarters down the third row puts the drop in its lower half, so the row lands
        // after it. A top of 200 and a height of 80 give 260.
        float y2 = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() * 3 / 4f;
        // All three events share one down time and are 100 ms apart. A single move takes the row
        // straight to the target.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y2, 0));
    }

    /** The donate page numbers the ways to donate; back returns 2. */
    @Test
    public void donatePageListsTheWaysAndGoesBack() {
        MainActivity main = startMain(RuntimeEnvironment.getApplication());
        ActivityDonate donate = Robolectric.buildActivity(ActivityDonate.class, menu(main, MainActivity.MENU_DONATE)).setup().get();
        assertTrue(((TextView) donate.findViewById(R.id.textViewPurchasePro)).getText().toString().startsWith("1. "));
        assertTrue(((TextView) donate.findViewById(R.id.textViewPaypal)).getText().toString().startsWith("2. "));
        donate.findViewById(R.id.ib_Backward).performClick();
        assertTrue(donate.isFinishing());
        // The back button finishes the page with result code 2.
        assertEquals(2, shadowOf(donate).getResultCode());
    }

    static void enterNumber(String number) {
        // The dialog's whole custom view is cast to EditText, so this helper suits only dialogs
        // whose view is the input field itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        clickPositive();
        idle();
    }

    private static List<String> numbers(ListView list) {
        List<String> shown = new ArrayList<>();
        // Each row is inflated through the adapter rather than read from laid-out children, so
        // rows off screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.view_Number)).getText().toString());
        return shown;
    }

    private static Intent lastBroadcast(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Throws if nothing was broadcast, since the list is then empty.
        return sent.get(sent.size() - 1);
    }
}
