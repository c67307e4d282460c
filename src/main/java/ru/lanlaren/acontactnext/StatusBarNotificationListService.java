/*
 * Clears the default phone app's notifications, its missed calls, from the status bar on command,
 * using a broadcast receiver that lives as long as the service. The static connected flag is set
 * and cleared by the system's listener callbacks, and it gates both commands: resetmissedcalls
 * does nothing until the listener is bound, and checkconnected asks for a rebind only while it is
 * not bound. Static helpers let other code check whether notification access was granted and
 * switch the service component on or off.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

/**
 * Listens to the status bar so that the phone app's missed-call notifications can be cleared
 * when the user has seen the missed calls here. Commands come by the broadcast
 * ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_SERVICE with the extra "command":
 * resetmissedcalls, checkconnected.
 */
public class StatusBarNotificationListService extends NotificationListenerService {

    /**
     * Static, so the static helpers can read it without an instance; only the listener callbacks
     * of the running service change it.
     */
    private static boolean connected = false;

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if ("resetmissedcalls".equals(command)) {
                resetMissedCalls();
            } else if ("checkconnected".equals(command) && !connected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // requestRebind exists only from Android 7.0 (N), so older systems skip the rebind
                // request.
                requestRebind(new ComponentName(context, StatusBarNotificationListService.class));
            }
        }
    };

    public static boolean isEnabled(Context context) {
        // The setting holds the flattened names of every enabled listener. A substring check on
        // this service's name tells whether notification access was granted, and null means no
        // listener is enabled.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null
                && listeners.contains(new ComponentName(context, StatusBarNotificationListService.class).flattenToString());
    }

    public static boolean isConnected(Context context) {
        return connected;
    }

    public static void enableComponent(Context context) {
        setComponentState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Context context) {
        setComponentState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setComponentState(Context context, int state) {
        // DONT_KILL_APP keeps the app's process running while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, StatusBarNotificationListService.class), state, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_SERVICE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it.
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        connected = true;
    }

    @Override
    public void onListenerDisconnected() {
        connected = false;
    }

    /** Clears the notifications that the default phone app posted (its missed calls). */
    private void resetMissedCalls() {
        // getActiveNotifications and cancelNotification need a bound listener, hence the check.
        if (!connected) return;
        String dialer = ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).getDefaultDialerPackage();
        for (StatusBarNotification notification : getActiveNotifications()) {
            // With no default dialer the package is null, equals never matches, and nothing is
            // cancelled.
            if (notification.getPackageName().equals(dialer)) {
                cancelNotification(notification.getKey());
            }
        }
    }
}
