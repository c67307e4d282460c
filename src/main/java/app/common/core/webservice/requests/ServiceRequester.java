/*
 * Sends one service's lookup request and turns the reply into a WSRequestResult. The constructor
 * reads the stored lock flag into a RequestLock and lets GCRequester load the stored session
 * token. request() returns at once while the lock is set. Otherwise it opens a session when
 * needed, sends the configured request and, when a captcha-protected service's error reply asks
 * for a captcha, stores the lock and posts the notification. The flag in the service's preferences
 * is the state that later requesters of the same service read.
 */
package app.common.core.webservice.requests;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

import app.core.main.webservices.model.WSService;
import lib.app.core.utils.CISUtils;
import lib.app.core.ws.checks.WSServiceChecks;
import lib.app.core.ws.request.WSRequestResult;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.webservices.WSCaptchaNotificationDeleteReceiver;
import ru.lanlaren.acontactnext.webservices.activities.WSCaptchaActivity;

/**
 * Calls one service for one lookup. The service's JSON settings may give "method" (GET or POST),
 * "headers" (object), "body" (%s = number) and "timeout" (ms). A service of the captcha-protected
 * API (WSServiceChecks.isSupported) sends its session token; when that API asks for a captcha the
 * service is locked and the captcha notification is posted. A locked service is not called.
 */
public class ServiceRequester {

    /**
     * Used both as the notification channel id (API 26+) and as the notification tag, so the
     * captcha notifications of all services share one channel and differ only by service id.
     */
    public static final String CAPTCHA_NOTIFICATION_TAG = "captha_request";

    public final Context context;
    public final WSService service;
    public final RequestLock lock;
    public final GCRequester gcRequester;

    public ServiceRequester(Context context, WSService service, String number, String packageName, String callId,
                            String tag, boolean forceRequest, boolean only, boolean inetAvailable) {
        this.context = context;
        this.service = service;
        // Built first because GCRequester reaches the service and its preferences through the
        // lock; the stored lock state is read once, here.
        lock = new RequestLock(context, service, number, packageName, callId, tag, forceRequest, only, inetAvailable);
        gcRequester = new GCRequester(lock);
    }

    /**
     * A service whose preferences are missing counts as unlocked; the key is prefixed per service,
     * so locking one service leaves the others callable.
     */
    public static boolean isLocked(WSService service) {
        SharedPreferences prefs = service.getPrefs();
        return prefs != null && prefs.getBoolean(service.buildKeyPrefix("locked"), false);
    }

    /** phone is the prepared number the URL was built with. */
    public WSRequestResult request(String url, String phone, boolean reRequested) {
        WSRequestResult result = new WSRequestResult();
        // A locked service is not contacted; the caller is only told to request again, and
        // response stays unset.
        if (lock.locked) {
            result.needRerequestSet = true;
            result.needRerequest = true;
            return result;
        }
        JSONObject settings = CISUtils.parseJson(service.getJsonSettings());
        // Missing or unparsable settings become an empty object, so every option below takes its
        // default: GET, 15000 ms, no headers and no body.
        if (settings == null) settings = new JSONObject();
        boolean gc = WSServiceChecks.isSupported(service);
        HttpURLConnection connection = null;
        try {
            // This may itself POST to the session endpoint; if that fails the token stays null and
            // the lookup goes out without an Authorization header.
            if (gc) gcRequester.prepare(gcRequester.session);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // One value bounds both connecting and reading; per HttpURLConnection, 0 means no
            // limit and a negative value throws, which ends in the catch.
            int timeout = settings.optInt("timeout", 15000);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Upper-cased so that "post" in the settings works; a method HttpURLConnection does
            // not know throws and ends in the catch with an empty result.
            connection.setRequestMethod(settings.optString("method", "GET").toUpperCase());
            JSONObject headers = settings.optJSONObject("headers");
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    connection.setRequestProperty(key, headers.optString(key));
                }
            }
            // Set after the configured headers, so it replaces any Authorization header that the
            // settings give.
            if (gc && gcRequester.session.token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + gcRequester.session.token);
            }
            String body = settings.optString("body", null);
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(CISUtils.buildRequestUrl(body, phone).getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : GCRequester.read(in);
            // Only a 2xx reply sets response; any other status from a plain service, and any
            // exception, returns the result with nothing set.
            if (code >= 200 && code < 300) {
                result.response = text;
            } else if (gc) {
                JSONObject reply = CISUtils.parseJson(text);
                JSONObject meta = reply == null ? null : reply.optJSONObject("meta");
                JSONObject data = reply == null ? null : reply.optJSONObject("result");
                String image = data == null ? "" : data.optString("image", "");
                // Both checks must pass: the captcha error code in meta and a non-empty image in
                // result. Any other error reply leaves the service unlocked.
                if (meta != null && "403004".equals(meta.optString("errorCode")) && image.length() > 0) {
                    lock.locked = true;
                    // Stored before the notification is posted, so requesters created from now on
                    // find the service locked.
                    lock.apply();
                    postCaptchaNotification(image, phone);
                    result.captchaRequestedSet = true;
                    result.captchaRequested = true;
                    result.needRerequestSet = true;
                    result.needRerequest = true;
                }
            }
        } catch (Exception e) {
            Log.e("CIS_ServiceRequester", e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    /** The notification opens WSCaptchaActivity; dismissing it unlocks the service (WSCaptchaNotificationDeleteReceiver). */
    public void postCaptchaNotification(String image, String phone) {
        // The extras carry the captcha image and the phone, plus every parameter of the
        // interrupted request under the keys CISInfo.sendRequest uses; both the tap intent and the
        // dismiss intent get them.
        Bundle extras = new Bundle();
        extras.putString("cr_image", image);
        extras.putString("cr_phone", phone);
        extras.putString("cr_source", service.getName());
        extras.putString("cr_method", "captcha");
        extras.putInt("cr_osli_id", service.getId());
        extras.putString("ws_shared_prefs_name", service.prefsName);
        extras.putString("number", lock.number);
        extras.putString("package", lock.packageName);
        extras.putString("callid", lock.callId);
        extras.putString("tag", lock.tag);
        extras.putBoolean("forcerequest", lock.forceRequest);
        extras.putBoolean("only", lock.only);
        extras.putBoolean("inetavailable", lock.inetAvailable);

        Intent open = new Intent(context, WSCaptchaActivity.class).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent dismissed = new Intent("captcha_notification_notification_cancelled")
                .setClass(context, WSCaptchaNotificationDeleteReceiver.class).putExtras(extras);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CAPTCHA_NOTIFICATION_TAG, context.getString(R.string.ui_captcha_requests), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CAPTCHA_NOTIFICATION_TAG);
        } else {
            builder = new Notification.Builder(context);
        }
        // Both request codes are the service id, so each service keeps its own pending intents,
        // and FLAG_UPDATE_CURRENT replaces an earlier captcha's extras for that service.
        builder.setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(service.getName())
                .setContentText(context.getString(R.string.ui_recognize_captcha, service.getName()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, service.getId(), open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, service.getId(), dismissed, PendingIntent.FLAG_UPDATE_CURRENT));
        // Keyed by tag plus service id, so a new captcha for the same service replaces the
        // notification already shown instead of adding another.
        manager.notify(CAPTCHA_NOTIFICATION_TAG, service.getId(), builder.build());
    }
}
