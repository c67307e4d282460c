package shared.app.core.dualsim;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Calls from a chosen SIM. The SIMs are the phone's call-capable phone accounts; the chosen one
 * goes into the call as EXTRA_PHONE_ACCOUNT_HANDLE, together with the slot extras that vendor
 * dialers read. Also answers the SIM code *#06# (the IMEI of every slot).
 */
public class DualSim {
    private static final String[] SLOT_EXTRAS = {"com.android.phone.extra.slot", "slot", "simSlot", "slot_id", "subscription"};

    private static List<PhoneAccountHandle> getAccounts(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (telecomManager != null) return telecomManager.getCallCapablePhoneAccounts();
        } catch (SecurityException ignored) {
        }
        return new ArrayList<PhoneAccountHandle>();
    }

    /** More than one SIM can place calls. */
    public static boolean isAvailable(Context context) {
        return getAccounts(context).size() > 1;
    }

    /** simIdx is 0-based. */
    public static void putSimExtras(Context context, int simIdx, Bundle extras) {
        List<PhoneAccountHandle> accounts = getAccounts(context);
        if ((simIdx >= 0) && (simIdx < accounts.size())) {
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(simIdx));
        }
        for (String key : SLOT_EXTRAS) extras.putInt(key, simIdx);
    }

    public static void putSimExtras(Context context, int simIdx, Intent intent) {
        Bundle extras = new Bundle();
        putSimExtras(context, simIdx, extras);
        intent.putExtras(extras);
    }

    /** True when the code was answered here and must not be dialled. */
    public static boolean handleCode(Context context, String code) {
        if (!"*#06#".equals(code)) return false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder ids = new StringBuilder();
        try {
            for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                String id = (Build.VERSION.SDK_INT >= 26) ? telephonyManager.getImei(slot) : telephonyManager.getDeviceId(slot);
                if (id != null) ids.append("IMEI").append(slot + 1).append(": ").append(id).append('\n');
            }
        } catch (SecurityException e) {
            // Without the permission the system dialer answers the code
            return false;
        }
        if (ids.length() == 0) return false;
        ToastCompat.makeText(context, ids.toString().trim(), Toast.LENGTH_LONG).show();
        return true;
    }
}
