package app.common.core.webservice.requests;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import lib.app.core.utils.CISUtils;

/**
 * Client of the captcha-protected caller-id API that a service names in its JSON settings:
 * {"gc": {"baseUrl": "https://host/", "apiPath": "api/"}}. Requests are JSON POSTs to
 * baseUrl + apiPath + name; a session token (POST "session", reply result.token) is kept with the
 * service and sent with its lookups. Replies carry "meta" {httpStatusCode, errorCode} and "result";
 * errorCode "403004" means a captcha must be answered, result.image holding it (Base64). A request
 * that fails on this side gives {"gcerror": true, "error": text}.
 */
public class GCRequester {

    public static class Session {
        public String token;
    }

    public final RequestLock lock;
    public final Session session = new Session();
    public String group = "search";
    public String action = "lookup";
    public String baseUrl;
    public String apiPath = "api/";

    public GCRequester(RequestLock lock) {
        this.lock = lock;
        JSONObject settings = CISUtils.parseJson(lock.service.getJsonSettings());
        JSONObject gc = settings == null ? null : settings.optJSONObject("gc");
        if (gc != null) {
            baseUrl = gc.optString("baseUrl", null);
            apiPath = gc.optString("apiPath", apiPath);
        }
        SharedPreferences prefs = lock.service.getPrefs();
        if (prefs != null) session.token = prefs.getString(lock.service.buildKeyPrefix("gc_token"), null);
    }

    /** Opens a session unless the service keeps one. */
    public void prepare(Session session) {
        if (!TextUtils.isEmpty(session.token)) return;
        group = "session";
        action = "create";
        JSONObject reply = post(baseUrl + apiPath + "session", new JSONObject());
        JSONObject result = reply.optJSONObject("result");
        if (reply.isNull("gcerror") && result != null && !TextUtils.isEmpty(result.optString("token", ""))) {
            session.token = result.optString("token");
            SharedPreferences prefs = lock.service.getPrefs();
            if (prefs != null) prefs.edit().putString(lock.service.buildKeyPrefix("gc_token"), session.token).commit();
        }
    }

    public JSONObject post(String url, JSONObject request) {
        if (TextUtils.isEmpty(baseUrl)) return error("unsupported");
        Log.d("CIS_GCRequester", group + "/" + action + ": " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            JSONObject reply = text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
            if (reply.isNull("meta")) reply.put("meta", new JSONObject().put("httpStatusCode", code));
            return reply;
        } catch (Exception e) {
            Log.e("CIS_GCRequester", e.toString());
            return error(e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        in.close();
        return buffer.toString("UTF-8");
    }

    private static JSONObject error(String message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("gcerror", true);
            reply.put("error", message);
        } catch (JSONException e) {
            // cannot happen with these values
        }
        return reply;
    }
}
