package app.common.core.webservice.requests;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.main.webservices.model.WSService;

/**
 * The lock a service gets while a captcha it asked for is unanswered, with the request that ran
 * into it. `locked` starts as the stored state; apply() stores the field.
 */
public class RequestLock {

    public final Context context;
    public final WSService service;
    public final String number;
    public final String packageName;
    public final String callId;
    public final String tag;
    public final boolean forceRequest;
    public final boolean only;
    public final boolean inetAvailable;
    public boolean locked;

    public RequestLock(Context context, WSService service, String number, String packageName, String callId, String tag,
                       boolean forceRequest, boolean only, boolean inetAvailable) {
        this.context = context;
        this.service = service;
        this.number = number;
        this.packageName = packageName;
        this.callId = callId;
        this.tag = tag;
        this.forceRequest = forceRequest;
        this.only = only;
        this.inetAvailable = inetAvailable;
        this.locked = ServiceRequester.isLocked(service);
    }

    public void apply() {
        SharedPreferences prefs = service.getPrefs();
        if (prefs == null) return;
        prefs.edit().putBoolean(service.buildKeyPrefix("locked"), locked).commit();
    }
}
