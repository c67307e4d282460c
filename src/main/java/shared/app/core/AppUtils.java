package shared.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class AppUtils {
    /**
     * Missed-call notifications can be reset directly only through notification access, which
     * Android 10 and later do not give to apps on low-RAM devices.
     */
    public static boolean isDirectResetBlocked(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (activityManager != null) && activityManager.isLowRamDevice();
    }
}
