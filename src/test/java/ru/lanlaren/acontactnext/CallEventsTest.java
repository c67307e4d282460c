package ru.lanlaren.acontactnext;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallEventsTest {

    @Test
    public void missedCallsNotificationForwardsItsCountToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent shown = new Intent(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)
                .putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 3);
        new MissedCallNotificationReceiver().onReceive(app, shown);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent event = sent.get(sent.size() - 1);
        assertEquals("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT", event.getAction());
        assertEquals("missedcallscounter", event.getStringExtra("command"));
        assertEquals(3, event.getIntExtra("counter", 0));
    }

    /** J4: the service's receiver turns the counter command into the missed-calls notification. */
    @Test
    public void missedCallsCounterCommandPostsTheMissedCallsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        grantProgramPermissions(app);
        DeviceProviders.register(app);
        long now = System.currentTimeMillis();
        DeviceProviders.addCall(app, "+15550102", android.provider.CallLog.Calls.MISSED_TYPE, now - 60000, 0, true);
        DeviceProviders.addCall(app, "+15550103", android.provider.CallLog.Calls.MISSED_TYPE, now - 30000, 0, true);

        Robolectric.buildService(DBService.class).create();
        app.sendBroadcast(new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT")
                .putExtra("command", "missedcallscounter").putExtra("counter", 2));
        shadowOf(Looper.getMainLooper()).idle();

        Notification missed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(102);
        assertNotNull(missed);
        assertEquals(2, missed.number);
        assertEquals(app.getString(R.string.missed_calls), missed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // call back goes to the newest missed call
        Intent callBack = shadowOf(missed.actions[0].actionIntent).getSavedIntent();
        assertEquals("ru.lanlaren.acontactnexttrial.recall_contact", callBack.getAction());
        assertTrue(callBack.getStringExtra("phoneNumber").replaceAll("[^0-9]", "").endsWith("15550103"));
    }

    /** J6: ringing then idle without an answer is reported as a missed call, with its vibration. */
    @Test
    public void preciseCallStateRingingThenIdleIsBroadcastAsMissedCall() {
        Application app = RuntimeEnvironment.getApplication();
        long[] pattern = {0, 300, 100, 300};
        boolean vibrate = MainActivity.vibrate_when_missed_call;
        long[] oldPattern = MainActivity.vibrate_when_missed_call_pattern;
        MainActivity.vibrate_when_missed_call = true;
        MainActivity.vibrate_when_missed_call_pattern = pattern;
        try {
            app.sendBroadcast(new Intent("android.intent.action.PRECISE_CALL_STATE")
                    .putExtra("ringing_state", 5).putExtra("foreground_state", 0).putExtra("disconnect_cause", -1));
            shadowOf(Looper.getMainLooper()).idle();
            app.sendBroadcast(new Intent("android.intent.action.PRECISE_CALL_STATE")
                    .putExtra("ringing_state", 0).putExtra("foreground_state", 0).putExtra("disconnect_cause", 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            MainActivity.vibrate_when_missed_call = vibrate;
            MainActivity.vibrate_when_missed_call_pattern = oldPattern;
        }

        Intent event = lastBroadcast(app, "ru.lanlaren.acontactnexttrial.CALLPROCESSOR");
        ClassCallProcessorItem item = event.getParcelableExtra(ClassCallProcessorItem.class.getCanonicalName());
        assertEquals(CallProcessor.INCOMING_CALL_MISSED_TYPE, item.type);
        assertArrayEquals(pattern, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    /** J6: with the debug flag on, the outgoing-call extras are logged with the number masked. */
    @Test
    public void outgoingCallIsLoggedMaskedOnlyInDebugMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File log = new File(Environment.getExternalStorageDirectory(), "ru.lanlaren.acontactnexttrial_phone.txt");
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+15550199");

        app.sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log.exists());

        MainActivity.debug_send_outgoind_calls = true;
        try {
            app.sendBroadcast(call);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            MainActivity.debug_send_outgoind_calls = false;
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(Intent.EXTRA_PHONE_NUMBER + "='xxx'"));
        assertFalse(text.contains("15550199"));
    }

    static void grantProgramPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    static Intent lastBroadcast(Application app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("no broadcast " + action);
    }
}
