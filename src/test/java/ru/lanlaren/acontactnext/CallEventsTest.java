/*
 * Drives the program's call handling under Robolectric by sending the broadcasts the host would
 * send, such as the missed-calls notification, PHONE_STATE and PRECISE_CALL_STATE. It then checks
 * what the program broadcasts, posts, vibrates, logs or records in reply. The package-visible
 * static helpers phoneState, precise, missedCall and lastBroadcast can be reused by other tests.
 * Both senders idle the main looper so receivers run before the next step, and lastBroadcast scans
 * the recorded broadcasts from newest to oldest. Tests that change static flags on MainActivity
 * put them back in finally blocks. EndingTelecomManager keeps a static count of ended calls, so a
 * test compares against the count it read at its start.
 */
package ru.lanlaren.acontactnext;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;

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
        // The receiver is called directly rather than through a broadcast, so no looper idle is
        // needed before its forwarded broadcast is read.
        new MissedCallNotificationReceiver().onReceive(app, shown);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest recorded broadcast is taken, so the forward must be the last broadcast the
        // receiver sends.
        Intent event = sent.get(sent.size() - 1);
        assertEquals("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT", event.getAction());
        assertEquals("missedcallscounter", event.getStringExtra("command"));
        // A default of 0 makes a missing counter extra fail the check, since 0 differs from the 3
        // sent.
        assertEquals(3, event.getIntExtra("counter", 0));
    }

    /** The service's receiver turns the counter command into the missed-calls notification. */
    @Test
    public void missedCallsCounterCommandPostsTheMissedCallsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Contacts, call-log and phone permissions are granted before the service starts, because
        // the notification's call-back number comes from the call log.
        grantProgramPermissions(app);
        DeviceProviders.register(app);
        long now = System.currentTimeMillis();
        // Two missed calls, 60 s and 30 s old; the one from +15550103 at now - 30000 is the newer,
        // so the call-back action must target it.
        DeviceProviders.addCall(app, "+15550102", android.provider.CallLog.Calls.MISSED_TYPE, now - 60000, 0, true);
        DeviceProviders.addCall(app, "+15550103", android.provider.CallLog.Calls.MISSED_TYPE, now - 30000, 0, true);

        // The service must exist before the broadcast, because its receiver is what handles the
        // missedcallscounter command.
        Robolectric.buildService(DBService.class).create();
        app.sendBroadcast(new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT")
                .putExtra("command", "missedcallscounter").putExtra("counter", 2));
        // Idling delivers the broadcast and runs whatever it posts to the main looper before the
        // notification manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification missed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(102);
        assertNotNull(missed);
        assertEquals(2, missed.number);
        assertEquals(app.getString(R.string.missed_calls), missed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // call back goes to the newest missed call
        Intent callBack = shadowOf(missed.actions[0].actionIntent).getSavedIntent();
        assertEquals("ru.lanlaren.acontactnexttrial.recall_contact", callBack.getAction());
        // Only the digits are compared, and only as a suffix, so a formatted number or one with an
        // added prefix still passes.
        assertTrue(callBack.getStringExtra("phoneNumber").replaceAll("[^0-9]", "").endsWith("15550103"));
    }

    /** Ringing then idle without an answer is reported to the app alone as a missed call, with its vibration. */
    @Test
    public void preciseCallStateRingingThenIdleIsBroadcastToTheAppAsMissedCall() {
        Application app = RuntimeEnvironment.getApplication();
        long[] pattern = {0, 300, 100, 300};
        // The current flag and pattern are saved so the finally block can restore them for later
        // tests.
        boolean vibrate = MainActivity.vibrate_when_missed_call;
        long[] oldPattern = MainActivity.vibrate_when_missed_call_pattern;
        MainActivity.vibrate_when_missed_call = true;
        MainActivity.vibrate_when_missed_call_pattern = pattern;
        try {
            // The first broadcast is the ringing step; the second one drops ringing_state to 0
            // with disconnect_cause 0, while foreground_state stays 0 throughout, so the call is
            // never answered.
            app.sendBroadcast(new Intent("android.intent.action.PRECISE_CALL_STATE")
                    .putExtra("ringing_state", 5).putExtra("foreground_state", 0).putExtra("disconnect_cause", -1));
            shadowOf(Looper.getMainLooper()).idle();
            app.sendBroadcast(new Intent("android.intent.action.PRECISE_CALL_STATE")
                    .putExtra("ringing_state", 0).putExtra("foreground_state", 0).putExtra("disconnect_cause", 0));
            // Advancing the clock 100 ms lets a delayed vibration start before the vibrator's
            // pattern is read below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            MainActivity.vibrate_when_missed_call = vibrate;
            MainActivity.vibrate_when_missed_call_pattern = oldPattern;
        }

        Intent event = lastBroadcast(app, "ru.lanlaren.acontactnexttrial.CALLPROCESSOR");
        // A package equal to the app's own shows the event was addressed to this app.
        assertEquals(app.getPackageName(), event.getPackage());
        ClassCallProcessorItem item = event.getParcelableExtra(ClassCallProcessorItem.class.getCanonicalName());
        assertEquals(CallProcessor.INCOMING_CALL_MISSED_TYPE, item.type);
        assertArrayEquals(pattern, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    /** An outgoing call that is answered and then ends is reported as a made call. */
    @Test
    public void answeredOutgoingCallIsBroadcastAsMadeCall() {
        Application app = RuntimeEnvironment.getApplication();
        precise(app, 0, 3, 0, -1, -1); // dialing
        precise(app, 0, 1, 0, -1, -1); // answered
        precise(app, 0, 7, 0, 2, 0); // ended
        // Only the newest CALLPROCESSOR event is checked, so any event sent during dialing or
        // answering does not affect the result.
        ClassCallProcessorItem item = lastBroadcast(app, "ru.lanlaren.acontactnexttrial.CALLPROCESSOR")
                .getParcelableExtra(ClassCallProcessorItem.class.getCanonicalName());
        assertEquals(CallProcessor.OUTGOING_CALL_MADE_TYPE, item.type);
    }

    /** With the debug flag on, the outgoing-call extras are logged with the number masked. */
    @Test
    public void outgoingCallIsLoggedMaskedOnlyInDebugMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted first, so an absent file on the first send comes from
        // the flag being off.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File log = new File(Environment.getExternalStorageDirectory(), "ru.lanlaren.acontactnexttrial_phone.txt");
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+15550199");

        app.sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        // With the debug flag off, the same broadcast must leave no log file behind.
        assertFalse(log.exists());

        MainActivity.debug_send_outgoind_calls = true;
        try {
            app.sendBroadcast(call);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The flag is reset to false rather than to a saved value, so this test assumes it
            // starts false.
            MainActivity.debug_send_outgoind_calls = false;
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(Intent.EXTRA_PHONE_NUMBER + "='xxx'"));
        // The digits of the number must not appear anywhere in the file, not just in the
        // phone-number extra.
        assertFalse(text.contains("15550199"));
    }

    /** A call carries its number; the blocked-numbers screen asks for ANSWER_PHONE_CALLS, and with it granted a number that the user blocks is ended and recorded as blocked, with its vibration; the next call is not blocked. */
    @Test
    @Config(shadows = EndingTelecomManager.class)
    public void blockedNumberIsEndedAndRecordedAsBlocked() {
        Application app = RuntimeEnvironment.getApplication();
        // AsyncTasks run at once on the calling thread, so database work started by receivers and
        // screens ends before each assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // commit writes synchronously, so the vibration preferences are in place before the main
        // screen and the receivers read them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrate_when_incoming_call_blocked", true)
                .putString("vibrate_when_incoming_call_blocked_pattern", "200,100,200").commit();
        MainActivity main = CoreScreensTest.startMain(app);
        // callsEnded is static and not reset between tests, so this test counts from the value it
        // reads here.
        int ended = EndingTelecomManager.callsEnded;
        // Before blocking, the number rings out as an ordinary missed call, which also shows the
        // event carries the number.
        ClassCallProcessorItem missed = missedCall(app, "+15550140");
        assertEquals("+15550140", missed.number);
        assertEquals(CallProcessor.INCOMING_CALL_MISSED_TYPE, missed.type);

        ActivityBlockedNumbers blocking = Robolectric.buildActivity(ActivityBlockedNumbers.class,
                CoreScreensTest.menu(main, MainActivity.MENU_BLOCKED_NUMBERS)).setup().get();
        // Opening the screen alone requests only ANSWER_PHONE_CALLS.
        assertArrayEquals(new String[]{Manifest.permission.ANSWER_PHONE_CALLS},
                shadowOf(blocking).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS); // the user allows it
        blocking.findViewById(R.id.groups_action_add).performClick();
        // The number is typed with spaces, while the later calls carry +15550140 without them, and
        // the block must still apply.
        CoreScreensTest.enterNumber("+1 555 0140");
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+15550140");
        precise(app, 5, 0, 0, -1, -1);
        // The ringing step ends the call exactly once; without the grant above, the shadow's
        // endCall would throw instead of counting.
        assertEquals(ended + 1, EndingTelecomManager.callsEnded);
        // The host logs the ended call as REJECTED_TYPE before the idle steps, so the record
        // exists when the program reads the log after the call.
        DeviceProviders.addCall(app, "+15550140", CallLog.Calls.REJECTED_TYPE, System.currentTimeMillis(), 0, false);
        precise(app, 0, 0, 0, 0, 0);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, "+15550140");
        assertEquals(CallProcessor.INCOMING_CALL_BLOCKED_TYPE, historyType(app, "+15550140"));
        // The stored pattern "200,100,200" is read as {0, 200, 100, 200}, with a zero delay put in
        // front.
        assertArrayEquals(new long[]{0, 200, 100, 200}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        assertEquals(CallProcessor.INCOMING_CALL_MISSED_TYPE, missedCall(app, "+15550141").type);
        // The unblocked number leaves the count unchanged at one ended call.
        assertEquals(ended + 1, EndingTelecomManager.callsEnded);
    }

    /** The host's broadcasts of a call from the number that rings out unanswered; the event that the program sends for it. */
    static ClassCallProcessorItem missedCall(Application app, String number) {
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number);
        // The same precise states the missed-call test uses: a ringing step, then every state 0
        // with both disconnect causes 0, so no answer comes between them.
        precise(app, 5, 0, 0, -1, -1);
        precise(app, 0, 0, 0, 0, 0);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, number);
        return lastBroadcast(app, "ru.lanlaren.acontactnexttrial.CALLPROCESSOR")
                .getParcelableExtra(ClassCallProcessorItem.class.getCanonicalName());
    }

    /** The host's telecom service: ends the ringing call when the program, holding ANSWER_PHONE_CALLS, asks it to. */
    @Implements(TelecomManager.class)
    public static class EndingTelecomManager extends ShadowTelecomManager {
        /**
         * Static and never reset, so it counts endCall requests across every test that installs
         * this shadow.
         */
        static int callsEnded = 0;

        @Implementation
        @Override
        public boolean endCall() {
            // Failing with SecurityException when the permission is missing means a blocked call
            // is counted only after ANSWER_PHONE_CALLS is granted.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS)
                    != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("endCall needs ANSWER_PHONE_CALLS");
            callsEnded++;
            return true;
        }
    }

    /** The host's PHONE_STATE broadcast, with the number for a reader of the call log. */
    static void phoneState(Application app, String state, String number) {
        // The number travels in EXTRA_INCOMING_NUMBER, which the program can pair with the call
        // log.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's PRECISE_CALL_STATE broadcast; waits out the vibration's delay. */
    static void precise(Application app, int ringing, int foreground, int background, int disconnect, int preciseDisconnect) {
        // Unlike the broadcasts sent in the precise-state test, this one also sets
        // background_state and precise_disconnect_cause.
        app.sendBroadcast(new Intent("android.intent.action.PRECISE_CALL_STATE").putExtra("ringing_state", ringing)
                .putExtra("foreground_state", foreground).putExtra("background_state", background)
                .putExtra("disconnect_cause", disconnect).putExtra("precise_disconnect_cause", preciseDisconnect));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The type of the number's newest call as the call history reads it. */
    static int historyType(Application app, String number) {
        Cursor calls = DBContacts.getInstance(app).getContactCallogCursor(-1, number);
        // The result of moveToFirst is not checked, so a number with no history makes getInt throw
        // instead of returning a type.
        calls.moveToFirst();
        return calls.getInt(calls.getColumnIndexOrThrow("calllog_type"));
    }

    static void grantProgramPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    static Intent lastBroadcast(Application app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walking backwards returns the newest match first, so earlier broadcasts with the same
        // action are ignored.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        // No match at all fails the calling test with the action in the message.
        throw new AssertionError("no broadcast " + action);
    }
}
