package app.core.common.cis;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.core.common.support.WSSharedPrefs;
import app.core.main.webservices.model.WSParserDataItem;
import app.core.main.webservices.model.WSParserTypes;

import ru.lanlaren.acontactnext.cis.CIService;

/**
 * A lookup reply decoded from its extras: caller-id ("ru.lanlaren.cisservice", protocol 2) or
 * number-portability ("ru.lanlaren.mnpservice", protocol 3). success is data_valid; the text lists
 * each data item of the protocol that the reply carries, one "Title: value" line each.
 */
public class CISInfo {

    public boolean success;
    public boolean isEmpty;
    public boolean empty;
    public boolean cached;
    public boolean captchaRequested;
    public boolean needRerequest;
    public String number;
    public String description;

    public CISInfo(Bundle extras) {
        int protocol = "3".equals(extras.getString("protocol_version")) ? 0 : 1;
        success = extras.getBoolean("data_valid", false);
        cached = extras.getBoolean("response_cashed", false);
        captchaRequested = extras.getBoolean("captcharequest", false);
        needRerequest = extras.getBoolean("needrerequest", false);
        number = extras.getString("number");
        StringBuilder text = new StringBuilder();
        for (WSParserDataItem item : WSParserTypes.get(protocol).dataItems) {
            String value = extras.getString(item.key);
            if (TextUtils.isEmpty(value)) continue;
            if (text.length() > 0) text.append('\n');
            text.append(item.toString()).append(": ").append(value);
        }
        description = text.toString();
        isEmpty = description.length() == 0;
        empty = isEmpty;
    }

    @Override
    public String toString() {
        return description;
    }

    /** CIService and MNPService need API 23. */
    public static boolean isServiceAvailable() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isServiceAllowed(Context context) {
        return isServiceAllowed(context, "cis");
    }

    /** The user's consent, "service_allowed" in the store's preferences ("cis" or "mnp"). */
    public static boolean isServiceAllowed(Context context, String prefsName) {
        WSSharedPrefs prefs = WSSharedPrefs.getInstance(context, prefsName, Context.MODE_PRIVATE);
        return prefs.preferences != null && prefs.preferences.getBoolean("service_allowed", false);
    }

    /** Tells the app's own listeners, as CIService's "reset" command does, that cached answers are gone. */
    public static void onCacheCleared(Context context) {
        Intent reset = new Intent("ru.lanlaren.cisservice");
        reset.setPackage(context.getPackageName());
        reset.putExtra("number", "reset");
        reset.putExtra("protocol_version", "2");
        reset.putExtra("data_valid", true);
        reset.putExtra("response_cashed", false);
        context.sendBroadcast(reset);
    }

    /** Starts a CIService lookup whose reply is broadcast to packageName; false when it could not be started. */
    public static boolean sendRequest(Context context, String logTag, boolean online, String packageName, String number,
                                      String callId, String tag, boolean forceRequest, boolean only) {
        Intent intent = new Intent(context, CIService.class);
        intent.putExtra("number", number);
        intent.putExtra("package", packageName);
        intent.putExtra("callid", callId);
        intent.putExtra("tag", tag);
        intent.putExtra("forcerequest", forceRequest);
        intent.putExtra("only", only);
        intent.putExtra("inetavailable", online);
        intent.putExtra("requester", logTag);
        try {
            return context.startService(intent) != null;
        } catch (Exception e) {
            Log.e(logTag, "sendRequest: " + e);
            return false;
        }
    }
}
