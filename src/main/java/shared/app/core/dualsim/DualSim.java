package shared.app.core.dualsim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.utils.PhoneUtils;

/**
 * Calls from a chosen SIM. The SIMs are the phone's call-capable phone accounts; the chosen one
 * goes into the call as EXTRA_PHONE_ACCOUNT_HANDLE, together with the slot extras that vendor
 * dialers read. The codes typed in (*#06#, *#*#N#*#*) go to utils/PhoneUtils.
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

    /** True when the code was answered here (utils/PhoneUtils: the IMEI panel, secret codes) and must not be dialled. */
    public static boolean handleCode(Context context, String code) {
        try {
            return PhoneUtils.handleSpecialChars(context, code);
        } catch (SecurityException e) {
            // Without the permission the system dialer answers the code
            return false;
        }
    }
}
