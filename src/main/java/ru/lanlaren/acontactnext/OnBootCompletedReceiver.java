/*
 * When a broadcast arrives, starts DBService with its startforeground action and launches
 * MainActivity, but only if the program's permission check passes. Separately, on Android 4.3 and
 * later, it starts StatusBarNotificationListService when direct_reset_notifications is on. Each
 * start is wrapped in its own try, so a failure in one does not stop the others.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.nabinbhandari.android.permissions.Permissions;

public class OnBootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Computed once and reused as the gate for both the service start and the app launch
        // below.
        boolean checkProgramAllPermissions = Permissions.checkProgramAllPermissions(context, true);
        if (checkProgramAllPermissions) {
            try {
                Intent startIntent = new Intent(context, DBService.class);
                startIntent.setAction("ru.lanlaren.acontactnexttrial.dbserviceaction.startforeground");
                context.startService(startIntent);
            } catch (Exception ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Runs whatever the permission check returned; the preference defaults to on when it
            // has never been set.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("direct_reset_notifications", true)) {
                try {
                    Intent startStatusBarNotificationListServiceIntent = new Intent(context, StatusBarNotificationListService.class);
                    context.startService(startStatusBarNotificationListServiceIntent);
                } catch (Exception ignored) {
                }
            }
        }
        // Both conditions are required, and auto_run_application_in_background defaults to true
        // when unset.
        if (checkProgramAllPermissions && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_run_application_in_background", true)) {
            // Stays true only if the first startActivity, made without task flags, threw.
            boolean launchInHidenMode = true;
            try {
                Intent launchAPPIntent = new Intent(context, MainActivity.class);
                launchAPPIntent.setAction("ru.lanlaren.acontactnexttrial.launchapponboot");
                context.startActivity(launchAPPIntent);
                launchInHidenMode = false;
            } catch (Exception ignored) {
            }
            // Retry as a new task if starting from the receiver context failed
            if (launchInHidenMode) {
                try {
                    Intent launchAPPIntent = new Intent(context, MainActivity.class);
                    launchAPPIntent.setAction("ru.lanlaren.acontactnexttrial.launchapponboot");
                    launchAPPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launchAPPIntent);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
