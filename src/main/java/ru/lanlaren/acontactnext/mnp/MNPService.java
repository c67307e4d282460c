/*
 * Performs the number lookup on IntentService's worker thread, one request at a time. Each
 * intent's number is prepared with a per-device key, and a daily quota and a one-second spacing
 * are enforced through the mnp preferences. Then every eligible configured web service is called,
 * and its response is run through that service's parsers. Parser output collects in the shared
 * WSParserTypes.getInstance(0) store, which is cleared at the start of each request and copied
 * into the reply. The reply is broadcast only to the package named in the intent, and data_valid
 * tells whether any service answered.
 */
package ru.lanlaren.acontactnext.mnp;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.core.common.support.WSPrefsEditor;
import app.core.common.support.WSSharedPrefs;
import app.core.main.webservices.model.WSServicesStorage;
import app.core.main.webservices.model.WSService;
import app.core.main.webservices.model.WSResponseParser;
import app.core.main.webservices.model.WSParserTypes;
import lib.app.core.utils.CISUtils;
import lib.app.core.ws.request.WSRequestResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

@TargetApi(23)
public class MNPService extends IntentService {
  private static final String TAG = "MNPService";

  /**
   * Incremented in onStartCommand on the main thread, while handledCount grows on the worker; both
   * go into every reply, so the gap between them shows how many intents were still queued.
   */
  public volatile int startCount = 0;
  public int handledCount = 0;

  public String deviceKey;

  public WSServicesStorage ruleStore;

  static {
    String[] legalFormPrefixes = {"\u041f\u0410\u041e ", "\u041e\u041e\u041e ", "\u0410\u041e ", "\u0417\u0410\u041e ",
      "\u041e\u041e\u041e ", "\u041e\u0410\u041e "};
  }

  public MNPService() {
    super("MNPService");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Both are set up once per service instance and reused by every request; the service list is
    // read from storage under the same mnp name that the settings screen passes along.
    deviceKey = CISUtils.getCountryCode(this);
    ruleStore = new WSServicesStorage(this, "mnp", null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onHandleIntent(Intent intent) {
    handledCount++;

    String number = null;

    if (intent != null) {
      number = intent.getStringExtra("number");
    }

    // An empty or missing number skips the quota and every service call, but still gets a reply.
    final boolean numberProvided = !TextUtils.isEmpty(number);

    String requested_number = number;
    if (numberProvided) {
      requested_number = CISUtils.normalizeNumber(number, deviceKey);
    }

    // The per-service length limits are checked against the prepared number's length, not the raw
    // number's.
    final int rn_length = numberProvided ? requested_number.length() : 0;

    // Without an intent or a reply package there is nowhere to send a result, so nothing is
    // broadcast.
    if (intent == null) {
      int sdkInt = Build.VERSION.SDK_INT;
      return;
    }

    final String packageName = intent.getStringExtra("package");
    if (TextUtils.isEmpty(packageName)) {
      int sdkInt = Build.VERSION.SDK_INT;
      return;
    }

    boolean hasInternet = false;

    // Any error while checking connectivity counts as offline.
    try {
      ConnectivityManager cm =
        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      hasInternet = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    } catch (Exception e) {
    }

    String callid = intent.getStringExtra("callid");
    String tag = intent.getStringExtra("tag");

    // At most 10000 requests per day, spaced at least a second apart
    if (hasInternet && numberProvided) {
      WSSharedPrefs prefs = WSSharedPrefs.getInstance(this, "mnp", 0);
      WSPrefsEditor ret = prefs.edit();
      // The day key uses a fixed locale, so its comparison with last_date does not depend on the
      // device language.
      String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

      String last_day = "";
      long last_count = 0;

      if (prefs.preferences != null) {
        last_day = prefs.preferences.getString("last_date", "");
      }
      if (prefs.preferences != null) {
        last_count = prefs.preferences.getLong("last_count", 0);
      }

      // On the same day, a stored last_count of 9999 becomes 10000 and the lookup proceeds, while
      // a stored 10000 blocks it by clearing hasInternet, so the reply carries data_valid false.
      if (last_day.equals(today)) {
        if (last_count < 10000) {
          last_count++;
          if (ret.editor != null) ret.editor.putLong("last_count", last_count);
        } else {
          hasInternet = false;
        }
      } else {
        // A new day, or no stored date, restarts the count at 1 for this request.
        if (ret.editor != null) ret.editor.putString("last_date", today);
        if (ret.editor != null) ret.editor.putLong("last_count", 1);
      }
      if (hasInternet) {
        long last_request_time = 0;
        if (prefs.preferences != null) last_request_time = prefs.preferences.getLong("last_request_time", 0);
        // Sleeps a full second, not the remainder: a request 200 ms after the last one waits 1000
        // ms, leaving a 1200 ms gap.
        if ((System.currentTimeMillis() - last_request_time) < 1000) {
          try {
            SystemClock.sleep(1000);
          } catch (Exception e) {
            Log.e(TAG, e.toString());
          }
        }
        // The time is taken after any sleep, and the quota and timestamp are committed together;
        // when the quota blocks the request, nothing is committed.
        long t = System.currentTimeMillis();
        if (ret.editor != null) ret.editor.putLong("last_request_time", t);
        ret.commit();
      }
    }

    ArrayList<WSService> arrWsS = null;

    // Without a lookup the reply reports the connection state
    boolean detected = hasInternet;

    // The results store is shared across requests, so it must be emptied before any service adds
    // results for this number.
    WSParserTypes.getInstance(0).clear();

    arrWsS = ruleStore.getServices();

    if (hasInternet && numberProvided && arrWsS != null && arrWsS.size() > 0) {
      // Once services are tried, data_valid is true only if at least one of them returned a
      // non-empty response.
      detected = false;
      boolean use_jsoup = false;
      for (int i = 0; i < arrWsS.size(); ++i) {
        WSService wss = arrWsS.get(i);
        if (wss != null) {
          if (wss.isEnabled()) {
            if (rn_length >= wss.getMinLength()) {
              // A max length of zero or less means no upper bound; for example, min 10 with max 0
              // accepts an 11-digit number.
              if (wss.getMaxLength() <= 0 || rn_length <= wss.getMaxLength()) {
                String phoneNumber = wss.getPhoneNumber();
                String pn_digits = requested_number;
                // A service whose own configured number matches the requested one is skipped.
                if (!CISUtils.isPrefixMismatch(phoneNumber, pn_digits)) {
                  // The service is called only if it has parsers and a URL template, and the
                  // shared store reports pending parsers among them.
                  if (wss.getParserGroup() != null && wss.getParserGroup().getParsers() != null
                    && wss.getParserGroup().getParsers().size() != 0
                    && !TextUtils.isEmpty(wss.getUrlTemplate())
                    && WSParserTypes.getInstance(0).hasPendingParsers(wss.getParserGroup().getParsers())) {
                    String url =
                      CISUtils.buildRequestUrl(wss.getUrlTemplate(), pn_digits);
                    // A built URL that does not match Patterns.WEB_URL is skipped without a call.
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                      long qtime = 0;
                      qtime = System.currentTimeMillis();
                      WSRequestResult result = CISUtils.requestService(this, url, wss, use_jsoup, pn_digits, number,
                        packageName, callid, tag, false, false, true);

                      if (result.needRerequestSet) {
                        boolean serviceDetected = result.needRerequest;
                      }
                      // use_jsoup carries over to the later services in this loop, so one
                      // service's result can change how the next ones are called.
                      if (result.reRequestedSet) {
                        use_jsoup = result.reRequested;
                      }
                      if (result.captchaRequestedSet) {
                        boolean use_regex = result.captchaRequested;
                      }
                      String html = result.response;
                      if (!TextUtils.isEmpty(html)) {
                        html = CISUtils.cleanResponse(html);
                        ArrayList<WSResponseParser> parsers =
                          wss.getParserGroup().getParsers();
                        for (int ip = 0; ip < parsers.size(); ++ip) {
                          WSResponseParser wsrp = parsers.get(ip);
                          if (wsrp.isEnabled()) {
                            // A parser id that already has a result is skipped, so the first
                            // service to fill it wins.
                            if (!WSParserTypes.getInstance(0).hasResult(wsrp.getId())) {
                              int rid = wsrp.getId();

                              int pt = wsrp.getType();
                              int th = wsrp.getGroupIndex();
                              String tt = wsrp.getExpression();
                              String pregSure = wsrp.getCheckPattern();
                              String LRegex = wsrp.getListPattern();
                              // The regex matches a literal backslash followed by n, which lets
                              // configuration store line breaks as those two characters.
                              String mov = wsrp.getTitle().replaceAll("\\\\n", "\n");
                              String preg = wsrp.getPrefix().replaceAll("\\\\n", "\n");
                              String postg = wsrp.getDelimiter().replaceAll("\\\\n", "\n");
                              String pstr = wsrp.getSuffix().replaceAll("\\\\n", "\n");
                              boolean highpriority = wsrp.isHighPriority();

                              String meme = null;
                              switch (pt) {
                                // Type 1 takes the whole cleaned response, wrapped in the prefix
                                // and the suffix.
                                case 1:
                                  meme =
                                    (preg.length() > 0 ? preg : "")
                                      + html
                                      + (pstr.length() > 0 ? pstr : "");
                                  WSParserTypes.getInstance(0).addResult(rid, mov, meme,
                                    wsrp.getOptions(), highpriority);
                                  break;
                                // Type 2 extracts by template; an exception leaves this parser
                                // without a result and is only logged.
                                case 2:
                                  if (tt.length() > 0) {
                                    try {
                                      StringBuilder ret = new StringBuilder();
                                      CISUtils.parseJsonData(this,
                                        WSParserTypes.getInstance(0), ret, th, tt, html, postg, LRegex,
                                        pregSure, preg, pstr);
                                      WSParserTypes.getInstance(0).addResult(rid, mov,
                                        ret.toString(),
                                        wsrp.getOptions(), highpriority);
                                    } catch (Exception e) {
                                      Log.e(TAG, e.toString());
                                    }
                                  }
                                  break;
                                // Type 3 needs both the response and the expression to parse as
                                // JSON, or nothing is added; any other type value adds nothing.
                                case 3:
                                  if (tt.length() > 0) {
                                    JSONObject json = CISUtils.parseJson(html);
                                    JSONObject expression = CISUtils.parseJson(tt);
                                    if (json != null && expression != null) {
                                      try {
                                        StringBuilder ret = new StringBuilder();
                                        CISUtils.applyMapping(json, expression,
                                          ret);
                                        WSParserTypes.getInstance(0).addResult(rid, mov,
                                          ret.toString(),
                                          wsrp.getOptions(), highpriority);
                                      } catch (Exception e) {
                                        Log.e(TAG, e.toString());
                                      }
                                    }
                                  }
                                  break;
                              }
                            }
                          }
                        }
                        // Set for any non-empty response, even when no parser produced a result.
                        detected = true;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    try {
      Intent reply = new Intent("ru.lanlaren.mnpservice");
      // The explicit package limits delivery to the requester named in the intent.
      reply.setPackage(packageName);
      reply.putExtra("number", requested_number);
      reply.putExtra("callid", callid);
      reply.putExtra("tag", tag);
      reply.putExtra("protocol_version", "3");
      reply.putExtra("data_valid", detected);
      // Copies the accumulated parser results into the reply extras.
      WSParserTypes.getInstance(0).putResults(reply);
      reply.putExtra("intent_count", startCount);
      reply.putExtra("intent_processed", handledCount);
      sendBroadcast(reply);
    } catch (Exception e) {
    }
    int sdkInt = Build.VERSION.SDK_INT;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Counted before the intent is queued for onHandleIntent.
    startCount++;
    return super.onStartCommand(intent, flags, startId);
  }
}
