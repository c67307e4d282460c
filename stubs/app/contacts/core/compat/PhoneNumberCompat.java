// Stand-in for the contacts-editor framework: phone number helpers over the platform's
// PhoneNumberUtils (country for formatting, spoken-number spans).
package app.contacts.core.compat;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneNumberCompat {
    /** The network's country, else the SIM's, else the locale's, upper case. */
    public static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso) && tm != null) {
            iso = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso == null ? null : iso.toUpperCase(Locale.US);
    }

    public static CharSequence createTtsSpannable(CharSequence phoneNumber) {
        return PhoneNumberUtils.createTtsSpannable(phoneNumber);
    }

    public static boolean isPlatformTtsSpanAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void addTtsSpan(Spannable s, int start, int endExclusive) {
        PhoneNumberUtils.addTtsSpan(s, start, endExclusive);
    }
}
