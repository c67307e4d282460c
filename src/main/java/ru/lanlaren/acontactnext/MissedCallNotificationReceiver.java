/*
 * Relays the telecom missed-call notification broadcast as an app-level one: onReceive accepts
 * only ACTION_SHOW_MISSED_CALLS_NOTIFICATION, reads its count and sends it on as a
 * "missedcallscounter" command with a "counter" extra.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.util.Log;

public class MissedCallNotificationReceiver extends BroadcastReceiver {
    public void sendMissedCallsCounter(Context context, int count) {
        // Any exception from building or sending the broadcast is swallowed, so a failed relay is
        // silent.
        try {
            Intent service = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
            service.putExtra("command", "missedcallscounter");
            service.putExtra("counter", count);
            context.sendBroadcast(service);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION.equals(action)) return;
        // A missing count extra yields 0, and that 0 is still forwarded.
        int count = intent.getIntExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 0);
        Log.e("MissedCallNotification", TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION + ": count=" + count);
        sendMissedCallsCounter(context, count);
    }
}
