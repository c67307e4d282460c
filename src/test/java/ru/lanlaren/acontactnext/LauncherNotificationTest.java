package ru.lanlaren.acontactnext;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.time.LocalDate;
import java.time.ZoneId;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherNotificationTest {

    private static final String EVENT = "ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT";

    /** The start action puts the launcher up with today's statistics and the quick-call slots; stopforeground takes it down. */
    @Test
    public void startForegroundShowsStatisticsAndQuickCallSlots() {
        Application app = RuntimeEnvironment.getApplication();
        CallEventsTest.grantProgramPermissions(app);
        DeviceProviders.register(app);
        // the device's clock at noon, two calls this morning
        long noon = LocalDate.of(2025, 3, 14).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        SystemClock.setCurrentTimeMillis(noon);
        DeviceProviders.addCall(app, "+15550111", CallLog.Calls.INCOMING_TYPE, noon - 7200000, 65, false);
        DeviceProviders.addCall(app, "+15550112", CallLog.Calls.MISSED_TYPE, noon - 3600000, 0, false);
        WidgetItemConfig slot = new WidgetItemConfig(-1).loadPreferences(app);
        slot.displayName = "Anna";
        slot.phoneNumber = "+15550111";
        slot.savePreferences(app);

        ServiceController<DBService> controller = Robolectric.buildService(DBService.class,
                new Intent(app, DBService.class).setAction("ru.lanlaren.acontactnexttrial.dbserviceaction.startforeground"));
        ShadowService service = shadowOf(controller.create().startCommand(0, 1).get());
        assertEquals(101, service.getLastForegroundNotificationId());

        Notification launcher = service.getLastForegroundNotification();
        View views = launcher.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("1", ((TextView) views.findViewById(R.id.nbCountersIncomingReceived)).getText().toString());
        assertEquals("1", ((TextView) views.findViewById(R.id.nbCountersIncomingMissed)).getText().toString());
        ViewGroup slots = views.findViewById(R.id.ll_notification_widgets);
        assertEquals(4, slots.getChildCount());
        assertTrue(hasText(slots.getChildAt(0), "Anna"));

        // a tap on a counter describes it in the notification
        views.findViewById(R.id.llCountersIncomingMissed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Notification described = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        TextView description = described.bigContentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.ll_notification_statistic_description);
        assertTrue(description.getText().toString(), description.getText().toString().startsWith(app.getString(R.string.incoming_call_missed) + " - 1"));

        app.sendBroadcast(new Intent(EVENT).putExtra("command", "stopforeground"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isForegroundStopped());
    }

    /** The program's start puts the launcher up; an outgoing call to a busy line, whose row the host writes after the call's last state, shows as busy in the history and the launcher's counters. */
    @Test
    public void startShowsTheLauncherWhichCountsABusyCall() {
        Application app = RuntimeEnvironment.getApplication();
        startLauncher(app);
        busyCall(app, "+15550131");

        assertEquals(CallProcessor.OUTGOING_CALL_BUSY_TYPE, CallEventsTest.historyType(app, "+15550131"));
        assertEquals("1", launcherCounter(app, R.id.nbCountersOutgoingBusy));
    }

    /** An answered redial of a busy number within a minute leaves the busy call busy, in the history and the launcher's counters. */
    @Test
    public void answeredRedialKeepsTheEarlierBusyCallBusy() {
        Application app = RuntimeEnvironment.getApplication();
        startLauncher(app);
        busyCall(app, "+79161234503");
        dial(app, "+79161234503");
        CallEventsTest.precise(app, 0, 4, 0, -1, -1);
        CallEventsTest.precise(app, 0, 1, 0, -1, -1);
        CallEventsTest.precise(app, 0, 7, 0, 2, 16);
        callEnded(app, "+79161234503", 65);

        Cursor history = DBContacts.getInstance(app).getContactCallogCursor(-1, "+79161234503");
        assertEquals(2, history.getCount());
        history.moveToFirst();
        assertEquals(CallLog.Calls.OUTGOING_TYPE, history.getInt(history.getColumnIndexOrThrow("calllog_type")));
        history.moveToNext();
        assertEquals(CallProcessor.OUTGOING_CALL_BUSY_TYPE, history.getInt(history.getColumnIndexOrThrow("calllog_type")));
        assertEquals("1", launcherCounter(app, R.id.nbCountersOutgoingBusy));
        assertEquals("0", launcherCounter(app, R.id.nbCountersOutgoingNotAnswered));
    }

    /** The program's start with its launcher up, as MainActivity has DBService put it there. */
    private static void startLauncher(Application app) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock, which the launcher's "today" reads
        DBService service = CoreScreensTest.bindDBService(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        CoreScreensTest.idle();
        // the host hands the start that the program sent to the running service
        for (Intent start : shadowOf(app).getAllStartedServices())
            service.onStartCommand(start, 0, 1);
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
    }

    /** The host's broadcasts of an outgoing call to a busy line. */
    private static void busyCall(Application app, String number) {
        dial(app, number);
        CallEventsTest.precise(app, 0, 3, 0, 4, 17);
        CallEventsTest.precise(app, 0, 7, 0, 4, 17);
        callEnded(app, number, 0);
    }

    /** The host's broadcasts as the user dials the number. */
    private static void dial(Application app, String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        CallEventsTest.phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        CallEventsTest.precise(app, 0, 3, 0, -1, -1);
    }

    /** The host's idle state after an outgoing call, then the call log's row of the call, written a moment later as on a device. */
    private static void callEnded(Application app, String number, long duration) {
        CallEventsTest.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, number);
        DeviceProviders.addCall(app, number, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), duration, false);
        CoreScreensTest.idle();
    }

    /** A counter of the launcher notification as it shows. */
    private static String launcherCounter(Application app, int id) {
        View views = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101)
                .bigContentView.apply(app, new FrameLayout(app));
        return ((TextView) views.findViewById(id)).getText().toString();
    }

    /** A slot opens its configuration as id -1..-4, a switch is sent to the service as a command. */
    @Test
    public void launcherSettingsOpenSlotsAndSendCommands() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationAppLauncherPreferences settings =
                Robolectric.buildActivity(NotificationAppLauncherPreferences.class).setup().get();

        Preference slot3 = settings.findPreference("notification_app_launcher_widget3_settings");
        slot3.getOnPreferenceClickListener().onPreferenceClick(slot3);
        Intent configure = shadowOf(settings).getNextStartedActivity();
        assertEquals(WidgetContactConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(-3, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        settings.getPreferenceScreen().getSharedPreferences().edit()
                .putBoolean("application_launcher_in_status_bar", false).commit();
        assertEquals("stopforeground", CallEventsTest.lastBroadcast(app, EVENT).getStringExtra("command"));
        settings.getPreferenceScreen().getSharedPreferences().edit()
                .putBoolean("notification_app_launcher_show_start_buttons", false).commit();
        assertEquals("updatesettings", CallEventsTest.lastBroadcast(app, EVENT).getStringExtra("command"));
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
