// Stand-in for the launcher-badge library that no registry serves (the call the app makes): clears the count badge of a launcher entry through the broadcasts that launchers listen to.
package launcherbadge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class LauncherBadge {
    /** Sets the badge of the launcher entry component to 0. */
    public static void reset(Context context, ComponentName component) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);

        Intent sony = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", component.getPackageName());
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", component.getClassName());
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "0");
        context.sendBroadcast(sony);
    }
}
