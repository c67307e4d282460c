/*
 * Shows a captcha image sent in the intent, lets the user type the answer, and posts it to the
 * verify-code endpoint on a background task. onCreate copies the intent extras into fields, which
 * onStop, SendCaptchaTask and the final resend through CISInfo.sendRequest all reuse. A 200 reply
 * releases the service lock and resends the original request. A 403 with code 403004 and a new
 * image shows that image for another try. Any other outcome releases the lock and closes the
 * screen. onStop also releases a lock that is still held, so leaving without answering unlocks the
 * service.
 */
package ru.lanlaren.acontactnext.webservices.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.core.DebugLog;
import app.core.common.support.WSSharedPrefs;
import app.common.core.webservice.requests.GCRequester;
import app.common.core.webservice.requests.RequestLock;
import app.common.core.webservice.requests.ServiceRequester;
import app.core.common.cis.CISInfo;
import app.core.main.webservices.model.WSService;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnexttrial.R;

public class WSCaptchaActivity extends AppCompatActivity {

	public TextView captchaInput;
	public ImageView captchaImage;
	public Button sendButton;
	public TextView phoneNumberView;
	public TextView actionView;

	public WSSharedPrefs prefsStore;
	/**
	 * Loaded in onCreate; when it is null or its id is -1, onStop has nothing to unlock.
	 */
	public WSService captchaRequest;
	public String phone;
	public String source;
	public String method;
	public String sharedPrefsName;
	/**
	 * number through inetAvailable come from the intent and are passed on unchanged to
	 * RequestLock, ServiceRequester and CISInfo.sendRequest.
	 */
	public String number;
	public String packageName;
	public String callId;
	public String tag;
	public boolean forceRequest;
	public boolean onlyFlag;
	public boolean inetAvailable;
	public String imageData;

	@Override
	public void onStop() {
		if (myApplication.debugLogging)
			DebugLog.write("CIS_CaptchaActivity", "onStop");
		if (captchaRequest != null && captchaRequest.getId() != -1 && ServiceRequester.isLocked(captchaRequest)) {
			if (myApplication.debugLogging)
				DebugLog.write("CIS_CaptchaActivity", "onStop unlock");

			RequestLock rer = new RequestLock(this,
					captchaRequest,
					number,
					packageName,
					callId,
					tag,
					forceRequest,
					onlyFlag,
					inetAvailable);

			new GCRequester(rer);

			rer.locked = false;
			rer.apply();
		}

		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cisactivity_captcha);

		if (myApplication.debugLogging)
			DebugLog.write("CIS_CaptchaActivity", "onCreate");

		NotificationManager nManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		// Removes the captcha notification; its tag and id (the service's id) must match the ones
		// the notification was posted with.
		nManager.cancel(ServiceRequester.CAPTCHA_NOTIFICATION_TAG, getIntent().getIntExtra("cr_osli_id", -1));

		captchaImage = (ImageView) findViewById(R.id.imageViewCaptcha);
		captchaInput = (TextView) findViewById(R.id.etCaptchaValue);
		sendButton = (Button) findViewById(R.id.sendCaptchaValue);
		phoneNumberView = (TextView) findViewById(R.id.phonenumber);
		actionView = (TextView) findViewById(R.id.action);

		Intent intent = getIntent();

		sharedPrefsName = intent.getStringExtra("ws_shared_prefs_name");

		// Without a prefs name no record can be loaded, and the return skips the rest of setup.
		if (TextUtils.isEmpty(sharedPrefsName)) {
			finish();
			return;
		}

		imageData = intent.getStringExtra("cr_image");
		phone = intent.getStringExtra("cr_phone");
		source = intent.getStringExtra("cr_source");
		method = intent.getStringExtra("cr_method");
		int osliID = intent.getIntExtra("cr_osli_id", -1);

		prefsStore = WSSharedPrefs.getInstance(this, sharedPrefsName, Context.MODE_PRIVATE);
		captchaRequest = new WSService(this, sharedPrefsName, prefsStore, osliID);

		// load() returning null takes the else branch, which closes the screen.
		if ((captchaRequest = captchaRequest.load()) != null) {
			number = intent.getStringExtra("number");
			packageName = intent.getStringExtra("package");
			callId = intent.getStringExtra("callid");
			tag = intent.getStringExtra("tag");
			forceRequest = intent.getBooleanExtra("forcerequest", false);
			onlyFlag = intent.getBooleanExtra("only", false);
			inetAvailable = intent.getBooleanExtra("inetavailable", false);

			// The screen is kept open only when the record exists and is still locked and all four
			// cr_ extras are non-empty.
			if (captchaRequest == null || captchaRequest.getId() == -1 || !ServiceRequester.isLocked(captchaRequest)
					|| TextUtils.isEmpty(imageData) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(source) || TextUtils.isEmpty(method)) {

				// finish() does not end onCreate here, so the text watcher below is still
				// attached.
				finish();

			} else {
				phoneNumberView.setText(number);
				actionView.setText("Recognize captcha (" + source + ")");

				// The image arrives as Base64 without line breaks. BitmapFactory returns null for
				// bytes it cannot decode, which leaves the view empty.
				byte[] decoded = Base64.decode(imageData, Base64.NO_WRAP);
				Bitmap image = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				captchaImage.setImageBitmap(image);
			}
		} else {
			finish();
			return;
		}

		captchaInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable text) {
				// Sending is possible only while the field holds at least one character.
				sendButton.setEnabled(text.length() > 0);
			}
		});

		// The field starts empty, so the button starts disabled to match the watcher's rule.
		sendButton.setEnabled(false);
	}

	/**
	 * Button handler; empty input starts no task.
	 */
	public void onSendCaptchaValue(View v) {
		String code = captchaInput.getText().toString();

		if (!TextUtils.isEmpty(code)) {
			new SendCaptchaTask().execute(code);
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
	 * The requester field is set in doInBackground and read afterwards in onPostExecute.
	 */
	public class SendCaptchaTask extends AsyncTask<String, JSONObject, JSONObject> {

		public ServiceRequester requester;

		@Override
		public void onPreExecute() {
			if (myApplication.debugLogging)
				DebugLog.write("CIS_CaptchaActivity", "SendCaptchaTask onPreExecute");

			// Input and button stay disabled while the request is in flight, which prevents a
			// second submission.
			sendButton.setEnabled(false);
			captchaInput.setEnabled(false);
		}

		@Override
		public JSONObject doInBackground(String... args) {
			if (myApplication.debugLogging)
				DebugLog.write("CIS_CaptchaActivity", "SendCaptchaTask doInBackground");

			String code = args[0];

			if (!TextUtils.isEmpty(code)) {
				JSONObject result = null;

				// Built from the same fields as the lock in onStop; its lock object is the one
				// released in onPostExecute.
				requester = new ServiceRequester(WSCaptchaActivity.this,
						captchaRequest,
						number,
						packageName,
						callId,
						tag,
						forceRequest,
						onlyFlag,
						inetAvailable);

				GCRequester gcRequester = requester.gcRequester;
				// The session is prepared before its token is copied into the request body.
				gcRequester.prepare(gcRequester.session);
				gcRequester.group = "captcha";
				gcRequester.action = "verify-code";
				JSONObject request = new JSONObject();
				try {
					request.put("token", gcRequester.session.token);
					request.put("validationCode", code);
					// Posts {"token", "validationCode"} to baseUrl + apiPath + "verify-code". A
					// JSONException leaves result null, which onPostExecute reports as an unknown
					// error.
					result = gcRequester.post(gcRequester.baseUrl + gcRequester.apiPath + "verify-code", request);
				} catch (JSONException ex) {
					Log.e("CIS_GCRequester", ex.toString());
					if (myApplication.debugLogging)
						DebugLog.write("CIS_GCRequester", ex.toString());
				}

				return result;
			}

			return null;
		}

		@Override
		public void onPostExecute(JSONObject result) {

			if (myApplication.debugLogging)
				DebugLog.write("CIS_CaptchaActivity", "SendCaptchaTask onPostExecute: " + ((result == null) ? "result is null" : result.toString()));

			// Clearing the text fires the watcher, which keeps the send button disabled until new
			// input arrives.
			WSCaptchaActivity.this.captchaInput.setEnabled(true);
			WSCaptchaActivity.this.captchaInput.setText("");

			// These defaults apply to every reply that no branch below matches: the message is
			// "Unknown error" and the screen closes.
			String mes = "Unknown error";
			boolean finish = true;

			if (result != null) {

				// A null or missing "gcerror" means the service replied; otherwise the message is
				// taken from the "error" string.
				if (result.isNull("gcerror")) {

					int code = -1;
					String errorCode = null;

					// Status and error code are read from "meta". A parse failure resets the code
					// to -1, which matches no branch.
					if (!result.isNull("meta")) {
						try {
							JSONObject tmp = result.getJSONObject("meta");

							if (!tmp.isNull("httpStatusCode")) {
								code = tmp.getInt("httpStatusCode");
							}

							if (!tmp.isNull("errorCode")) {
								errorCode = tmp.getString("errorCode");
							}

						} catch (JSONException ex) {
							Log.e("CIS_CaptchaActivity", ex.toString());

							if (myApplication.debugLogging)
								DebugLog.write("CIS_CaptchaActivity", ex.toString());
							code = -1;
						}
					}

					// On success the lock is released before the original request is resent, and
					// the toast reports whether the resend call returned true.
					if (code == 200) {
						requester.lock.locked = false;
						requester.lock.apply();
						if (!CISInfo.sendRequest(WSCaptchaActivity.this, "CIS_CaptchaActivity", WSCaptchaActivity.this.inetAvailable, WSCaptchaActivity.this.packageName, WSCaptchaActivity.this.number, WSCaptchaActivity.this.callId, WSCaptchaActivity.this.tag, WSCaptchaActivity.this.forceRequest, WSCaptchaActivity.this.onlyFlag)) {
							mes = "Resend request failed";
						} else {
							mes = "Captcha accepted";
						}
					}
					else if (code == 403 && "403004".equals(errorCode)) {

						// For example, meta {httpStatusCode: 403, errorCode: "403004"} together
						// with a non-empty result.image shows the new image and keeps the screen
						// open. A 403 without an image falls through to "Unknown error" and the
						// screen closes.
						if (!result.isNull("result")) {
							try {
								JSONObject data = result.getJSONObject("result");

								if (!data.isNull("image")) {
									String imageData = data.getString("image");

									if (!TextUtils.isEmpty(imageData)) {
										byte[] decoded = Base64.decode(imageData, Base64.NO_WRAP);
										Bitmap image = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
										WSCaptchaActivity.this.captchaImage.setImageBitmap(image);
										mes = "Your code is invalid, please try again.";
										WSCaptchaActivity.this.actionView.setText(mes + " (" + WSCaptchaActivity.this.source + ")");
										finish = false;
									}
								}
							} catch (JSONException ex) {
								Log.e("CIS_CaptchaActivity", ex.toString());
								if (myApplication.debugLogging)
									DebugLog.write("CIS_CaptchaActivity", ex.toString());
							}
						}
					}
				} else {
					try {
						// If "error" is missing, getString throws and the message stays "Unknown
						// error".
						String errorCode = result.getString("error");
						mes = "Error: " + errorCode;
					} catch (JSONException ex) {
						Log.e("CIS_CaptchaActivity", ex.toString());
						if (myApplication.debugLogging)
							DebugLog.write("CIS_CaptchaActivity", ex.toString());
					}
				}
			}

			if (!TextUtils.isEmpty(mes)) {
				Toast toast = Toast.makeText(WSCaptchaActivity.this, mes, Toast.LENGTH_LONG);
				toast.show();
			}

			// Every path except the retry releases the lock and closes the screen. After a 200 the
			// flag is cleared and applied a second time.
			if (finish) {
				requester.lock.locked = false;
				requester.lock.apply();
				WSCaptchaActivity.this.finish();
			}
		}
	}
}
