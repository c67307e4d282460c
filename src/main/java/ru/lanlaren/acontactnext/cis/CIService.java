/*
 * Answers caller-information requests that arrive as intents. It normalizes the phone number,
 * answers from a cache when it can, and otherwise queries each configured web service in turn
 * before broadcasting a reply to the requesting package. onCreate loads the country code, the
 * service list and the cache, which onHandleIntent then uses on the IntentService worker thread.
 * Parsed results from every service gather in one shared WSParserTypes instance, which is reset
 * before each pass and copied into the reply at the end. A number of "reset" clears the cache
 * instead, and only replies with valid data are cached, keyed by the normalized number.
 */
package ru.lanlaren.acontactnext.cis;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.common.core.DebugLog;
import lib.app.core.utils.CISUtils;
import lib.app.core.ws.checks.WSServiceChecks;
import app.core.main.webservices.model.WSParserTypes;
import app.core.main.webservices.model.WSResponseParser;
import app.core.main.webservices.model.WSService;
import app.core.main.webservices.model.WSServicesStorage;
import lib.app.core.ws.request.WSRequestResult;

import app.core.common.cis.CISInfo;
import common.app.core.cis.db.CISCache;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.lanlaren.acontactnext.StringUtils;
import ru.lanlaren.acontactnext.myApplication;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
@TargetApi(23)
public class CIService extends IntentService
{
	/**
	 * Holds the web-service definitions loaded under the "cis" key; each request walks the list it
	 * returns in order, so list order decides which service is asked first.
	 */
	public WSServicesStorage serviceStore;
	public CIService()
	{
		// IntentService uses this name to label its worker thread.
		super("CIService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Read once per service instance; normalizeNumber uses it to turn each incoming number
		// into the form used for service requests and cache keys.
		countryCode = CISUtils.getCountryCode(this);

		serviceStore = new WSServicesStorage(this, "cis", null);

		// The cache comes from getInstance. Replies with valid data are stored in it after a
		// request, and the next request for the same normalized number reads them back.
		responseCache = CISCache.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on the main thread as each intent is queued, while intentProcessed rises only when
		// the worker thread reaches onHandleIntent. The gap between the two counts in a reply is
		// therefore the number of intents still waiting.
		intentCount++;
		return super.onStartCommand(intent, flags, startId);
	}

	public int intentCount = 0;
	public int intentProcessed = 0;
	/**
	 * Set anew for each intent; only requests from requesters other than the two named activities
	 * write debug log lines.
	 */
	public boolean externalRequest;
	public CISCache responseCache;
	public String countryCode;

	@Override
	public void onHandleIntent(Intent intent)
	{
		String requester = null;
		if(intent != null)
		{
			requester = intent.getStringExtra("requester");
		}

		externalRequest = false;

		// An empty or missing requester counts as internal, so such requests never produce debug
		// log output.
		if(!TextUtils.isEmpty(requester) && !"CISMainActivity".equals(requester) && !"AGC_MainActivity".equals(requester))
		{
			externalRequest = true;
		}

		if(externalRequest)
		{
			if(myApplication.debugLogging)
			{
				DebugLog.write("CIS_CIService", "onHandleIntent");
			}
		}


		// Counted even when the intent is dropped below for lacking a package, so it tracks
		// intents reached rather than replies sent.
		intentProcessed++;

		String originalNumber = null;
		if(intent != null)
		{
			originalNumber = intent.getStringExtra("number");
		}

		// originalNumber is echoed back in every reply, while number becomes the normalized form
		// used for length checks, prefix checks, requests and the cache key.
		String number = originalNumber;

		int nPhoneNumberLength = 0;

		boolean isExtraNumberNotEmpty = !TextUtils.isEmpty(number);

		if(isExtraNumberNotEmpty)
		{
			number = CISUtils.normalizeNumber(number, countryCode);

			nPhoneNumberLength = number.length();
		}

		// These returns send no broadcast at all, because without a package there is no receiver
		// to address a reply to.
		if(intent == null)
		{
			return;
		}

		String packageName = intent.getStringExtra("package");

		if(TextUtils.isEmpty(packageName))
		{
			return;
		}

		// Start of the request; every reply reports request_duration measured from here.
		long requestTime = System.currentTimeMillis();

		String callId = intent.getStringExtra("callid");
		String tag = intent.getStringExtra("tag");

		boolean internetConnected = intent.getBooleanExtra("inetavailable", false);

		// The literal number "reset" is a command: it empties the whole cache and replies at once
		// with data_valid true and no lookup results.
		if("reset".equals(originalNumber))
		{
			if(externalRequest)
			{
				if(myApplication.debugLogging)
				{
					DebugLog.write("CIS_CIService", "reset");
				}
			}

			responseCache.clear();

			Intent responseIntent = new Intent("ru.lanlaren.cisservice");

			responseIntent.setPackage(packageName);

			responseIntent.putExtra("number", originalNumber);

			responseIntent.putExtra("callid", callId);
			responseIntent.putExtra("tag", tag);

			responseIntent.putExtra("inetavailable", internetConnected);

			responseIntent.putExtra("requester", requester);

			responseIntent.putExtra("protocol_version", "2");

			long requestDuration = System.currentTimeMillis() - requestTime;

			responseIntent.putExtra("request_time", requestTime);

			responseIntent.putExtra("request_duration", requestDuration);

			responseIntent.putExtra("data_valid", true);

			responseIntent.putExtra("response_cashed", false);

			responseIntent.putExtra("intent_count", intentCount);
			responseIntent.putExtra("intent_processed", intentProcessed);

			try
			{
				sendBroadcast(responseIntent);
			}
			catch(Exception e)
			{
				Log.e("CIS_CIService", e.toString());

				if(externalRequest)
				{
					if(myApplication.debugLogging)
					{
						DebugLog.write("CIS_CIService", e.toString());
					}
				}

			}
			return;
		}

		// When forcerequest is set, the "only" extra is ignored. Otherwise "only" true skips every
		// network request, so unless the cache answers, the reply carries data_valid false and no
		// results. For example, forcerequest=false with only=true gives requestCancel=true.
		boolean requestCancel = false;
		boolean forceRequest = intent.getBooleanExtra("forcerequest", false);

		if(forceRequest)
		{
			requestCancel = false;
		}
		else
		{
			requestCancel = intent.getBooleanExtra("only", false);
		}

		// A forced request skips the cache entirely. Otherwise the normalized number is looked up,
		// and on a hit the code reads the stored reply's extras from oldResultIntent.
		if(isExtraNumberNotEmpty && !forceRequest)
		{
			Intent oldResultIntent = new Intent("ru.lanlaren.cisservice");

			oldResultIntent.setPackage(packageName);

			if(responseCache.get(number, oldResultIntent))
			{
				String version = oldResultIntent.getStringExtra("protocol_version");

				// Entries without protocol version "2" are ignored, and the code falls through to
				// a fresh request.
				if("2".equals(version))
				{
					boolean reRequired = oldResultIntent.getBooleanExtra("needrerequest", false);

					// The cached answer is bypassed only when a service that supports the check can be asked again
					boolean reRequestNow = false;

					// A cached reply flagged needrerequest is re-checked only when internet is
					// available; the service filters below mirror those of the main loop.
					if(reRequired && internetConnected && number != null && number.length() != 0)
					{
						int length = number.length();

						// The reset is needed because hasNewPossibleData consults the shared
						// result state, which may still hold data from the previous intent.
						WSParserTypes.getInstance(1).reset();

						ArrayList<WSService> services = serviceStore.getServices();

						if(services != null && services.size() > 0)
						{
							for(int x = 0; x < services.size(); x++)
							{
								WSService service = services.get(x);

								if(service != null && service.isEnabled() && length >= service.getMinNumberLength()
										&& (service.getMaxNumberLength() <= 0 || length <= service.getMaxNumberLength())
										&& !CISUtils.isPrefixMismatch(service.getNumberPrefix(), number)
										&& service.getParserContainer() != null
										&& service.getParserContainer().getParsers() != null
										&& service.getParserContainer().getParsers().size() != 0
										&& WSParserTypes.getInstance(1).hasNewPossibleData(service.getParserContainer().getParsers()))
								{
									String requestUrl = CISUtils.buildRequestUrl(service.getUrl(), number);

									// Only the service identified by this URL hash is checked
									if(Patterns.WEB_URL.matcher(requestUrl).matches()
											&& StringUtils.generateStringHash32(service.getUrl()) == -241779247
											&& WSServiceChecks.isSupported(service))
									{
										// The first service that passes all three tests decides
										// alone. If WSServiceChecks reports it invalid, the cache
										// is bypassed; otherwise the cached reply is sent. Later
										// services are not examined.
										reRequestNow = !WSServiceChecks.isValid(service);
										break;
									}
								}
							}
						}
					}

					// The cached reply keeps its stored request_time and results. Its number,
					// callid, tag, requester and counts are replaced with this request's values,
					// and captcharequest is forced false.
					if(!reRequestNow)
					{
						oldResultIntent.putExtra("number", originalNumber);

						oldResultIntent.putExtra("callid", callId);
						oldResultIntent.putExtra("tag", tag);

						oldResultIntent.putExtra("inetavailable", internetConnected);

						oldResultIntent.putExtra("requester", requester);

						long requestDuration = System.currentTimeMillis() - requestTime;

						oldResultIntent.putExtra("request_duration", requestDuration);

						oldResultIntent.putExtra("data_valid", true);

						oldResultIntent.putExtra("response_cashed", true);

						oldResultIntent.putExtra("captcharequest", false);

						oldResultIntent.putExtra("intent_count", intentCount);
						oldResultIntent.putExtra("intent_processed", intentProcessed);

						if(externalRequest)
						{
							if(myApplication.debugLogging)
							{
								CISInfo cisDescription = new CISInfo(oldResultIntent.getExtras());

								DebugLog.write("CIS_CIService", "Cached response, originalNumber=" + originalNumber + ", cisDescription=" + cisDescription);
							}
						}

						try
						{
							sendBroadcast(oldResultIntent);
						}
						catch(Exception e)
						{
							Log.e("CIS_CIService", e.toString());

							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", e.toString());
								}
							}
						}

						return;
					}
				}
			}
		}

		// Cleared before the main loop so that results from earlier intents do not leak into this
		// reply; services then add to it in list order.
		WSParserTypes.getInstance(1).reset();

		ArrayList<WSService> serviceList;

		serviceList = serviceStore.getServices();

		try
		{
			if(externalRequest)
			{
				if(myApplication.debugLogging)
				{
					DebugLog.write("CIS_CIService", "internetConnected=" + String.valueOf(internetConnected));
				}
			}

			boolean isDataValid = false;

			// These flags are overwritten only when a result marks them as set, so the last
			// service that sets one decides the value sent. boolReRequested is also passed into
			// each later request.
			boolean boolNeedRerequest = false;
			boolean boolReRequested = false;
			boolean boolCaptchaRequested = false;

			// When internet is off, the number is empty or the request is cancelled, the loop is
			// skipped, but a reply still goes out with data_valid false.
			if(!requestCancel && internetConnected && isExtraNumberNotEmpty && (serviceList != null))
			{
				if(serviceList.size() > 0)
				{
					int size = serviceList.size();

					for(int x = 0; x < size; x++)
					{
						WSService service = serviceList.get(x);
						if(service == null)
						{
							continue;
						}

						if(!service.isEnabled())
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " disabled");
								}
							}

							continue;
						}

						int minNumberLength = service.getMinNumberLength();

						if(nPhoneNumberLength < minNumberLength)
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " nPhoneNumberLength (" + String.valueOf(nPhoneNumberLength) + ") < minNumberLength(" + String.valueOf(service.getMinNumberLength()) + ") of service");
								}
							}

							continue;
						}

						// A maximum of zero or less means no upper limit. For example, min 5, max
						// 0 and an 11-character normalized number pass both checks, while max 10
						// would skip the service.
						if(service.getMaxNumberLength() > 0)
						{
							if(nPhoneNumberLength > service.getMaxNumberLength())
							{
								if(externalRequest)
								{
									if(myApplication.debugLogging)
									{
										DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " nPhoneNumberLength (" + String.valueOf(nPhoneNumberLength) + ") > maxNumberLength(" + String.valueOf(service.getMaxNumberLength()) + ") of service");
									}
								}

								continue;
							}
						}

						if(CISUtils.isPrefixMismatch(service.getNumberPrefix(), number))
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " number (" + number + ") not started numberPrefix(" + String.valueOf(service.getNumberPrefix()) + ") of service");
								}
							}

							continue;
						}

						if(service.getParserContainer() == null)
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " no parsers found");
								}
							}

							continue;
						}

						if(service.getParserContainer().getParsers() == null)
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " no parser list found");
								}
							}

							continue;
						}

						if(service.getParserContainer().getParsers().size() == 0)
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " 0 parsers found");
								}
							}

							continue;
						}

						if(TextUtils.isEmpty(service.getUrl()))
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " not has URL for request");
								}
							}

							continue;
						}

						// Skips a service when the shared parser state reports that its parsers
						// could add nothing not already gathered.
						if(!WSParserTypes.getInstance(1).hasNewPossibleData(service.getParserContainer().getParsers()))
						{
							if(externalRequest)
							{
								if(myApplication.debugLogging)
								{
									DebugLog.write("CIS_CIService", "Service name=" + service.getName() + " has no new possible data");
								}
							}

							continue;
						}

						String requestUrl = CISUtils.buildRequestUrl(service.getUrl(), number);

						// Services whose built URL does not match Android's web URL pattern are
						// dropped without a debug log line.
						if(!Patterns.WEB_URL.matcher(requestUrl).matches())
						{
							continue;
						}

						long tStart = System.currentTimeMillis();

						WSRequestResult result = CISUtils.requestService(this, requestUrl, service, boolReRequested, number, originalNumber, packageName, callId, tag, forceRequest, requestCancel, internetConnected);

						if(result.needRerequestSet)
						{
							boolNeedRerequest = result.needRerequest;
						}

						if(result.reRequestedSet)
						{
							boolReRequested = result.reRequested;
						}

						if(result.captchaRequestedSet)
						{
							boolCaptchaRequested = result.captchaRequested;
						}

						String json = result.response;

						if(externalRequest)
						{
							if(myApplication.debugLogging)
							{
								DebugLog.write("CIS_CIService", "Request url=" + requestUrl +
										", httpResult size=" + (json == null ? "null" : json.length()) +
										", time=" + String.valueOf(System.currentTimeMillis() - tStart) + " ms");
							}
						}

						// Any non-empty response marks the whole reply valid, even when no parser
						// later yields a result.
						if(!TextUtils.isEmpty(json))
						{
							isDataValid = true;
							json = CISUtils.cleanResponse(json);

							ArrayList<WSResponseParser> responseParsers = service.getParserContainer().getParsers();

							int nParsers = responseParsers.size();

							for(int p = 0; p < nParsers; p++)
							{
								WSResponseParser responseParser = responseParsers.get(p);

								if(!responseParser.isEnabled())
								{
									continue;
								}

								// A parser whose protocol type already holds a result from an
								// earlier service or parser is skipped, so the first filler of
								// each type is kept.
								if(WSParserTypes.getInstance(1).isFilled(responseParser.getProtocolType()))
								{
									continue;
								}

								int parserProtocolType = responseParser.getProtocolType();

								int parserResultType = responseParser.getResultType();

								int parserJSonDataType = responseParser.getJsonDataType();

								String parserJSonDataMapping = responseParser.getJsonDataMapping();

								String parserJSonDescriptionType = responseParser.getJsonDescriptionType();

								String parserJSonImageType = responseParser.getJsonImageType();

								// The regex matches a backslash followed by n, so a literal
								// two-character \n sequence in the configured text becomes a real
								// newline.
								String parserPhotoUrl_URI = responseParser.getPhotoUrl().replaceAll("\\\\n", "\n");

								String parserCallerName = responseParser.getCallerName().replaceAll("\\\\n", "\n");

								String parserDescription = responseParser.getDescription().replaceAll("\\\\n", "\n");

								String parserDescription2 = responseParser.getDescription2().replaceAll("\\\\n", "\n");

								boolean parserCreateNewLine = responseParser.isCreateNewLine();

								// Type 1 stores the cleaned response as plain text, wrapped by the
								// caller-name prefix and the description2 suffix. For example, the
								// prefix "Name: ", an empty suffix and the response "Bob" give
								// "Name: Bob".
								if(parserResultType == 1)
								{
									WSParserTypes.getInstance(1).addResult(parserProtocolType, parserPhotoUrl_URI,
											(parserCallerName.length() > 0 ? parserCallerName : "") + json +
													(parserDescription2.length() > 0 ? parserDescription2 : ""),
											responseParser.getResultFlags(), parserCreateNewLine);
								}
								else if(parserResultType == 2)
								{
									// Type 2 lets parseJsonData write formatted text into out
									// using the mapping; a failure here is logged, and only this
									// parser's result is lost.
									if(parserJSonDataMapping.length() > 0)
									{
										try
										{
											StringBuilder out = new StringBuilder();

											CISUtils.parseJsonData(this, WSParserTypes.getInstance(1), out, parserJSonDataType, parserJSonDataMapping, json, parserDescription, parserJSonImageType, parserJSonDescriptionType, parserCallerName, parserDescription2);

											WSParserTypes.getInstance(1).addResult(parserProtocolType, parserPhotoUrl_URI, out.toString(), responseParser.getResultFlags(), parserCreateNewLine);
										}
										catch(Exception e)
										{
											Log.e("CIS_CIService", e.toString());
										}
									}
								}
								else if(parserResultType == 3)
								{
									// Type 3 parses both the response and the mapping as JSON and
									// is skipped if either parse returns null.
									if(parserJSonDataMapping.length() > 0)
									{
										JSONObject jsonRequest = CISUtils.parseJson(json);

										JSONObject jsonDataMapping = CISUtils.parseJson(parserJSonDataMapping);

										if((jsonRequest != null) && (jsonDataMapping != null))
										{
											try
											{
												String encodedExplain = "";

												StringBuilder builder = new StringBuilder(encodedExplain);

												CISUtils.applyMapping(jsonRequest, jsonDataMapping, builder);

												encodedExplain = builder.toString();

												WSParserTypes.getInstance(1).addResult(parserProtocolType, parserPhotoUrl_URI, encodedExplain, responseParser.getResultFlags(), parserCreateNewLine);
											}
											catch(Exception e)
											{
												Log.e("CIS_CIService", e.toString());

												if(externalRequest)
												{
													if(myApplication.debugLogging)
													{
														DebugLog.write("CIS_CIService", e.toString());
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
			}

			Intent responseIntent = new Intent("ru.lanlaren.cisservice");
			responseIntent.setPackage(packageName);
			responseIntent.putExtra("number", originalNumber);
			responseIntent.putExtra("callid", callId);
			responseIntent.putExtra("tag", tag);
			// Reports internet as available only when some service actually answered.
			responseIntent.putExtra("inetavailable", internetConnected && isDataValid);
			responseIntent.putExtra("requester", requester);
			responseIntent.putExtra("protocol_version", "2");

			long requestTimeEnd = System.currentTimeMillis();
			responseIntent.putExtra("request_time", requestTime);
			responseIntent.putExtra("request_duration", requestTimeEnd - requestTime);

			responseIntent.putExtra("data_valid", isDataValid);

			responseIntent.putExtra("needrerequest", boolNeedRerequest);

			responseIntent.putExtra("captcharequest", boolCaptchaRequested);

			responseIntent.putExtra("response_cashed", false);

			// Copies every result gathered in the shared parser state into the reply.
			WSParserTypes.getInstance(1).putResults(responseIntent);

			responseIntent.putExtra("intent_count", intentCount);
			responseIntent.putExtra("intent_processed", intentProcessed);

			if(externalRequest)
			{
				if(myApplication.debugLogging)
				{
					CISInfo cisDescription = new CISInfo(responseIntent.getExtras());

					DebugLog.write("CIS_CIService", "Main response, originalNumber=" + originalNumber + ", cisDescription=" + cisDescription);
				}
			}

			// Broadcast failures are caught here so that the result can still be cached below.
			try
			{
				sendBroadcast(responseIntent);
			}
			catch(Exception e)
			{
				Log.e("CIS_CIService", e.toString());

				if(externalRequest)
				{
					if(myApplication.debugLogging)
					{
						DebugLog.write("CIS_CIService", e.toString());
					}
				}

			}

			// The cached copy stores the normalized number, matching the key used by the lookup
			// above; the cache-hit path puts originalNumber back before sending.
			if(isDataValid)
			{
				responseIntent.putExtra("number", number);

				responseCache.put(responseIntent);
			}
		}
		catch(Exception e)
		{
			// An exception from the loop or from building the reply ends the intent here with only
			// a log entry; if it happens before sendBroadcast, no reply is sent.
			Log.e("CIS_CIService", e.toString());

			if(externalRequest)
			{
				if(myApplication.debugLogging)
				{
					DebugLog.write("CIS_CIService", e.toString());
				}
			}

		}
	}
}
