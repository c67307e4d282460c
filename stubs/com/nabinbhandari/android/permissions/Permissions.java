// Stand-in for the runtime-permission helper library that no registry serves, with the app's own
// checks that its callers call on it: the permissions are asked of the platform for real.
package com.nabinbhandari.android.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

public class Permissions {
    /** The runtime permissions without which the app's lists and services can't work. */
    private static final String[] PROGRAM_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

    private static boolean notSupportDefaultPhoneAppAPI = false;

    /** True when every one of the permissions is granted; asks for the missing ones when request is set and context is an Activity. */
    public static boolean checkPermission(Context context, String[] permissions, boolean request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (request && context instanceof Activity) ((Activity) context).requestPermissions(permissions, 0);
                return false;
            }
        }
        return true;
    }

    public static boolean checkProgramAllPermissions(Context context, boolean quiet) {
        return checkPermission(context, PROGRAM_PERMISSIONS, !quiet);
    }

    public static boolean checkReadCalllogPermission(Context context) {
        return checkPermission(context, new String[]{Manifest.permission.READ_CALL_LOG}, false);
    }

    /** Notifications of other apps can be cleared only while the user lets this app listen to notifications. */
    public static boolean checkCanClearNotificationsOnTheFly(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    /** Marks the default-phone-app API as not supported when notSupported is set; returns whether it is marked. */
    public static boolean setNotSupportDefaultPhoneAppAPI(boolean notSupported) {
        if (notSupported) notSupportDefaultPhoneAppAPI = true;
        return notSupportDefaultPhoneAppAPI;
    }

    /** The call log may be written: WRITE_CALL_LOG is granted or the app is the default phone app. */
    public static boolean checkWriteCalllogPermission(Context context) {
        return checkPermission(context, new String[]{Manifest.permission.WRITE_CALL_LOG}, false) || isDefaultPhoneApp(context);
    }

    /** True when this app is the default phone app, unless the default-phone-app API is marked not supported. */
    public static boolean isDefaultPhoneApp(Context context) {
        if (notSupportDefaultPhoneAppAPI || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /** Runs the handler when the permissions are granted, else asks for them. */
    public static void check(Context context, String[] permissions, String rationale, Object options, PermissionHandler handler) {
        if (checkPermission(context, permissions, true)) handler.onGranted();
    }
}
