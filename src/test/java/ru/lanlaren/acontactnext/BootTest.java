package ru.lanlaren.acontactnext;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    /** After boot the service starts in the foreground, the listener starts, and the app starts hidden. */
    @Test
    public void bootCompletedStartsServiceListenerAndApp() {
        Application app = RuntimeEnvironment.getApplication();
        CallEventsTest.grantProgramPermissions(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("direct_reset_notifications", true)
                .putBoolean("auto_run_application_in_background", true).commit();
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            started.add(service.getComponent().getClassName() + " " + service.getAction());
        }
        assertTrue(started.toString(), started.contains(
                DBService.class.getName() + " ru.lanlaren.acontactnexttrial.dbserviceaction.startforeground"));
        assertTrue(started.toString(), started.contains(StatusBarNotificationListService.class.getName() + " null"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("ru.lanlaren.acontactnexttrial.launchapponboot", launch.getAction());
    }

    /** The listener clears the phone app's missed-call notifications on resetmissedcalls. */
    @Test
    public void listenerClearsDialerNotificationsOnReset() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage("com.example.dialer");
        StatusBarNotificationListService listener =
                Robolectric.buildService(StatusBarNotificationListService.class).create().get();
        listener.onListenerConnected();
        ShadowNotificationListenerService shadow = shadowOf(listener);
        shadow.addActiveNotification("com.example.dialer", 1, new Notification());
        shadow.addActiveNotification("com.example.other", 2, new Notification());

        app.sendBroadcast(new Intent("ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_SERVICE")
                .putExtra("command", "resetmissedcalls"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("com.example.other", listener.getActiveNotifications()[0].getPackageName());
        listener.onListenerDisconnected();
    }
}
