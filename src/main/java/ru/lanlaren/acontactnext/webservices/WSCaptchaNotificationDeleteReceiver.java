/*
 * Handles the broadcast sent when the captcha notification is dismissed. It uses the prefs name
 * and service id from the intent to load the stored service record. If that record exists and
 * ServiceRequester still reports it locked, it builds a RequestLock from the remaining request
 * extras and clears and applies its lock flag. Intents with another action or with no prefs name
 * are ignored.
 */
package ru.lanlaren.acontactnext.webservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.core.DebugLog;
import app.core.common.support.WSSharedPrefs;
import app.common.core.webservice.requests.GCRequester;
import app.common.core.webservice.requests.RequestLock;
import app.common.core.webservice.requests.ServiceRequester;
import app.core.main.webservices.model.WSService;

import ru.lanlaren.acontactnext.myApplication;

public class WSCaptchaNotificationDeleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if(myApplication.debugLogging)
			DebugLog.write("CIS_CaptchaReceiver", "onReceive");

		if (intent != null) {
			String action = intent.getAction();

			if ("captcha_notification_notification_cancelled".equals(action)) {
				// -1 is the fallback when the id extra is missing, and a loaded record whose id is
				// -1 is never unlocked.
				int osliID = intent.getIntExtra("cr_osli_id", -1);
				String sharedPrefsName = intent.getStringExtra("ws_shared_prefs_name");

				if (!TextUtils.isEmpty(sharedPrefsName)) {
					WSSharedPrefs sharedPrefs = WSSharedPrefs.getInstance(context, sharedPrefsName, Context.MODE_PRIVATE);
					WSService captchaRequest = new WSService(context, sharedPrefsName, sharedPrefs, osliID);
					// load() may return null, which the check below handles before any use.
					captchaRequest = captchaRequest.load();

					// These extras are copied unchanged into the RequestLock, and they are the
					// same set WSCaptchaActivity reads from its intent.
					String number = intent.getStringExtra("number");
					String packageName = intent.getStringExtra("package");
					String callId = intent.getStringExtra("callid");
					String tag = intent.getStringExtra("tag");
					boolean force = intent.getBooleanExtra("forcerequest", false);
					boolean onlyFlag = intent.getBooleanExtra("only", false);
					boolean inetAvailable = intent.getBooleanExtra("inetavailable", false);

					if (captchaRequest != null && captchaRequest.getId() != -1 && ServiceRequester.isLocked(captchaRequest)) {

						if (myApplication.debugLogging)
							DebugLog.write("CIS_CaptchaReceiver", "unlock");

						RequestLock rer = new RequestLock(context,
								captchaRequest,
								number,
								packageName,
								callId,
								tag,
								force,
								onlyFlag,
								inetAvailable);

						new GCRequester(rer);

						// The flag is cleared before apply(), the same order WSCaptchaActivity
						// uses.
						rer.locked = false;
						rer.apply();
					}
				}
			}
		}
	}
}
