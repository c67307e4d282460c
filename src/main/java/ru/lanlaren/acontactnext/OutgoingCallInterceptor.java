/*
 * Records call-related broadcasts, but only while MainActivity.debug_send_outgoind_calls is set.
 * For a new outgoing call, it writes every extra as key='value' typ=Type; to logcat and to a file
 * through Utils.saveLog. For a phone-state change, it writes the state to logcat, plus the
 * incoming number when the state is ringing.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class OutgoingCallInterceptor extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (MainActivity.debug_send_outgoind_calls) {
        Bundle bundle = intent.getExtras();

        if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(action)) {
          if (bundle != null) {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
              Object value = bundle.get(key);
              // The dialed number and its original URI are replaced with "xxx" before they are
              // appended, so their type suffix reads String.
              if (Intent.EXTRA_PHONE_NUMBER.equals(key)) {
                value = "xxx";
              }
              if ("android.phone.extra.ORIGINAL_URI".equals(key)) {
                value = "xxx";
              }
              sb.append(key).append("='").append(value).append("'");
              if (value != null) {
                sb.append(" typ=").append(value.getClass().getSimpleName());
              }
              sb.append("; ");
            }
            Log.w("OutgoingCallInterceptor", "outgoing call: " + sb.toString());
            // The file receives the same text as the logcat line, without the "outgoing call: "
            // prefix.
            Utils.saveLog("ru.lanlaren.acontactnexttrial_phone.txt", sb.toString());
          }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equalsIgnoreCase(action)) {
          if (bundle != null) {
            // Phone-state events go only to logcat, never to the log file.
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            Log.w("OutgoingCallInterceptor", "Call state: " + state);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
              String phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
              Log.w("OutgoingCallInterceptor", "Phone number: " + phoneNumber);
            }

          }
        }
      }
    }
  }

}
