package lib.app.core.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.common.core.webservice.requests.ServiceRequester;
import app.core.main.webservices.model.WSParserTypes;
import app.core.main.webservices.model.WSService;
import lib.app.core.ws.request.WSRequestResult;

import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Number preparation, request and response helpers of the caller-id and number-portability lookups.
 */
public class CISUtils {

    /** The device's country (ISO 3166 code, upper case): network, then SIM, then locale. */
    public static String getCountryCode(Context context) {
        String iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(iso)) iso = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            Log.e("CISUtils", e.toString());
        }
        if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    /** The number as digits in international form when the country tells it (e.g. 8 912... in RU gives 7912...). */
    public static String normalizeNumber(String number, String countryCode) {
        if (number == null) return null;
        String international = null;
        if (!TextUtils.isEmpty(countryCode)) {
            try {
                international = PhoneNumberUtils.formatNumberToE164(number, countryCode);
            } catch (Exception e) {
                international = null;
            }
        }
        String s = international != null ? international : number;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') digits.append(c);
        }
        return digits.toString();
    }

    /** True when the service has a number prefix and the number does not start with it (the service is skipped). */
    public static boolean isPrefixMismatch(String prefix, String number) {
        String digits = normalizeNumber(prefix, null);
        if (TextUtils.isEmpty(digits)) return false;
        return number == null || !number.startsWith(digits);
    }

    /** The URL template with %s or %S replaced by the number. */
    public static String buildRequestUrl(String template, String number) {
        if (template == null) return "";
        return template.replace("%s", number).replace("%S", number);
    }

    /** Calls the service (see ServiceRequester); number is the prepared number, origNumber what the requester sent. */
    public static WSRequestResult requestService(Context context, String url, WSService service, boolean reRequested,
                                                 String number, String origNumber, String packageName, String callId,
                                                 String tag, boolean force, boolean only, boolean inetAvailable) {
        ServiceRequester requester = new ServiceRequester(context, service, origNumber, packageName, callId, tag, force, only, inetAvailable);
        return requester.request(url, number, reRequested);
    }

    /** Drops a byte order mark, unifies line ends and trims the response. */
    public static String cleanResponse(String response) {
        if (response == null) return null;
        String s = response.startsWith("\uFEFF") ? response.substring(1) : response;
        return s.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    /**
     * Regular-expression extraction (data type 2). Each match gives its groups (or the whole match)
     * joined by separator; method 1 takes the first match, 2 all of them, joined by separator too.
     * A result that is empty or matches emptyRegex becomes defaultValue; a non-empty result is
     * written between prefix and suffix.
     */
    public static void parseJsonData(Context context, WSParserTypes types, StringBuilder out, int method, String regex,
                                     String response, String separator, String emptyRegex, String defaultValue,
                                     String prefix, String suffix) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(response);
        StringBuilder value = new StringBuilder();
        while (m.find()) {
            StringBuilder part = new StringBuilder();
            for (int g = 1; g <= m.groupCount(); g++) {
                String s = m.group(g);
                if (TextUtils.isEmpty(s)) continue;
                if (part.length() > 0) part.append(separator);
                part.append(s.trim());
            }
            if (m.groupCount() == 0) part.append(m.group().trim());
            if (part.length() == 0) continue;
            if (value.length() > 0) value.append(separator);
            value.append(part);
            if (method != 2) break;
        }
        String result = value.toString();
        if (result.length() == 0 || (!TextUtils.isEmpty(emptyRegex) && result.matches(emptyRegex))) result = defaultValue;
        if (!TextUtils.isEmpty(result)) out.append(prefix).append(result).append(suffix);
    }

    public static JSONObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray parseJsonArray(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new JSONArray(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * JSON template extraction (data type 3). The mapping mirrors the response: a string value is
     * a template whose %s takes the response's value under the same key, an object descends into the
     * response's object (or into each object of an array). Keys missing in the response are skipped.
     */
    public static void applyMapping(JSONObject data, JSONObject mapping, StringBuilder out) {
        Iterator<String> keys = mapping.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object template = mapping.opt(key);
            Object value = data.opt(key);
            if (value == null || value == JSONObject.NULL) continue;
            if (template instanceof JSONObject) {
                if (value instanceof JSONObject) {
                    applyMapping((JSONObject) value, (JSONObject) template, out);
                } else if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) applyMapping(item, (JSONObject) template, out);
                    }
                }
            } else if (template instanceof String) {
                String s = value.toString();
                if (s.length() > 0) out.append(((String) template).replace("%s", s));
            }
        }
    }

    public static long getLong(JSONObject object, String key) {
        return object == null ? 0 : object.optLong(key, 0);
    }

    public static String getString(JSONObject object, String key) {
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        return object == null ? defaultValue : object.optBoolean(key, defaultValue);
    }
}
