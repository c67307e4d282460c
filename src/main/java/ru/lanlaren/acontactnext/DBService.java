/*
 * Runs as a long-lived service that keeps two things in the status bar: an ongoing launcher
 * notification (quick-call tiles, per-day call statistics, shortcut buttons) and a notification
 * listing new missed calls. onCreate loads preferences, opens DBContacts, the image loader and
 * DialRules, then registers a broadcast receiver and a call-log observer; bound clients reach this
 * same instance through LocalBinder. Start intents and broadcast commands flow into
 * setForegroundServiceState and the update*Notification methods, and all of these build through
 * buildNotification. From API 26 the two notifications use ids 101 and 102 on separate channels;
 * below it they share id 101. Refined call types wait in callEventsWithoutRow until the observer
 * can write them to call-log rows.
 */
package ru.lanlaren.acontactnext;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.nabinbhandari.android.permissions.Permissions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogCallTypesCounters;
import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

/**
 * Bound clients read the public fields directly after LocalBinder.getService(). If onCreate stops
 * the service for missing permissions, dbContacts, imageLoader and dialRules are never assigned
 * and stay null. In that case the receiver and observer are never registered either.
 */
public class DBService extends Service {

	private static final String TAG = "DBService";
	private static final boolean bDebugBuild = false;

	/**
	 * onBind returns this one binder for every bind, so all in-process clients share the same
	 * service object and its state.
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Supplies contact photos, looked up by contact id, for the large icon of the missed-calls
	 * notification. onCreate creates it and pre-fills its memory cache.
	 */
	public LVImageLoader imageLoader;
	/**
	 * Shared DBContacts instance. buildNotification reads call-log rows and per-day counters from
	 * it, the call-log observer writes refined call types through it, and onDestroy closes it.
	 */
	public DBContacts dbContacts;
	// The active dial rules that SelectSIMCardActivity dials with
	public DialRules dialRules;

	/**
	 * Static table of 70 SIM slot labels. setPreferences refills it on every call from the keys
	 * "sim_slot_<n>_name", and each key defaults to "Slot <n>". buildNotification reads it at
	 * index simID - 1 for call-log SIM ids 1 to 69.
	 */
	public static String[] sSIMSlotsNames = new String[70];

	/**
	 * Which refined call types the launcher statistics shows. setCallTypesEnabled sets all seven
	 * together. In buildNotification each flag both shows or hides its counter row and decides
	 * whether that row's number text is filled.
	 */
	public boolean callTypeIncomingRejected;
	public boolean callTypeIncomingAnsweredExternally;
	public boolean callTypeOutgoingNotAnswered;
	public boolean callTypeOutgoingBusy;
	public boolean callTypeOutgoingRejected;
	public boolean callTypeOutgoingCancelled;
	public boolean callTypeVoicemail;

	/**
	 * Tints for the call-type icons in the statistics block. Each holds its built-in default until
	 * setPreferences runs. After that it takes the stored colour only if the matching highlight
	 * switch is on.
	 */
	private int highlight_calls_incoming_typeicon_color = -13990505;
	private int highlight_calls_outgoing_typeicon_color = -16737676;
	private int highlight_calls_missed_typeicon_color = -4379064;
	private int highlight_calls_voicemail_typeicon_color = -7448278;
	private int highlight_calls_rejected_typeicon_color = -3321568;
	private int highlight_calls_blocked_typeicon_color = -8885107;
	private int highlight_calls_answer_externally_typeicon_color = -7448278;
	private int highlight_calls_outgoing_missed_typeicon_color = -4379064;
	private int highlight_calls_outgoing_busy_typeicon_color = -3321568;
	private int highlight_calls_outgoing_rejected_typeicon_color = -4292076;
	private int highlight_calls_outgoing_cancelled_typeicon_color = -8885107;

	/**
	 * Layout switches for the launcher notification, refreshed by setPreferences. The initial
	 * values apply only until onCreate first reads preferences. Note that setPreferences reads the
	 * minimum-priority key with a default of true, not false.
	 */
	public boolean application_launcher_in_status_bar = true;
	public boolean application_launcher_minimum_notification_priority = false;
	public boolean notification_app_launcher_show_widget_call_statistics = true;
	public boolean notification_app_launcher_show_widgets_quick_call = true;
	public boolean notification_app_launcher_show_start_buttons = true;

	/**
	 * Last known count of new missed calls. setForegroundServiceState fills it by querying the
	 * call log, and the receiver takes it from a broadcast's "counter" extra. The call-log
	 * observer reuses it when it refreshes the notifications.
	 */
	private int mMissedCallsCounter = 0;
	/**
	 * This service's own record of whether it entered the foreground. setForegroundServiceState
	 * checks it, so that repeated start requests don't post again and stop requests act only once.
	 */
	private boolean foregroundServiceState = false;

	// Value of Context.RECEIVER_NOT_EXPORTED (API 33)
	private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;

	/**
	 * Channel ids used from API 26. buildNotification creates a channel only when
	 * getNotificationChannel returns null. The system keeps an existing channel's importance and
	 * sound settings, so a change to how the channel is built takes effect only where the channel
	 * doesn't exist yet.
	 */
	private static final String mAppLauncherNotificationChannelID = "defaut";
	private static final String mMissedCallsNotificationChannelID = "missed_calls";
	/**
	 * Channel display names. onCreate fills them from string resources, and that has to happen
	 * before the first buildNotification on API 26+, because a channel is created with these
	 * names.
	 */
	private static String mNotificationChannelNameDefault;
	private static String mNotificationChannelNameMissedCalls;

	/**
	 * Track what this service itself has posted. Launcher refreshes from the receiver and the
	 * observer happen only while mAppLauncherNotifyShowed is set. cancel(102) is issued only while
	 * mMissedCallsNotifyShowed is set.
	 */
	private boolean mAppLauncherNotifyShowed = false;
	private boolean mMissedCallsNotifyShowed = false;

	/**
	 * One day in milliseconds, used as the step for the previous and next day buttons. For
	 * example, a shown day D gives D - 86400000 for the previous button and D + 86400000 for the
	 * next one.
	 */
	private final long one_day_diff = 24L * 60 * 60 * 1000; // 86400000
	/**
	 * The day shown in the statistics block. Every buildNotification sets it, either to the
	 * requested date or, when -1 is passed, to today's local midnight. The delayed runnable and
	 * the day buttons build on this value.
	 */
	private long statistic_date_current = -1;

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the service (normally the main thread). The description-reset runnable and the
	 * call-log observer callbacks run there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Posted 3000 ms after a counter description is shown. It rebuilds the launcher with
	 * description id -1, so the text goes blank while the same day stays selected.
	 */
	private Runnable mRemoveCounterDesctiption = new Runnable() {
		@Override
		public void run() {
			// On API 26+ only the launcher (id 101) is rebuilt. Below that, updateNotification
			// runs with a count of 0: it shows the launcher when that preference is on, and it
			// cancels id 101 when only missed-call notifications are enabled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				updateAppLauncherNotification(-1, statistic_date_current);
			else
				updateNotification(0, -1, statistic_date_current);
		}
	};

	/**
	 * Decides which refined call types the statistics can show. With the precise call state
	 * receiver every type is on, except that answered-externally needs API 25. Without that
	 * receiver the types depend on the API level and on a pseudo-recognition preference.
	 */
	private void setCallTypesEnabled(SharedPreferences AGCNreferences) {
		if (myApplication.precise_call_state_receiver) {
			callTypeIncomingRejected = true;
			callTypeIncomingAnsweredExternally = Build.VERSION.SDK_INT >= 25;
			callTypeOutgoingNotAnswered = true;
			callTypeOutgoingBusy = true;
			callTypeOutgoingRejected = true;
			callTypeOutgoingCancelled = true;
			callTypeVoicemail = true;
		} else {
			// Without the precise call state receiver the available types depend on the API level
			callTypeIncomingRejected = Build.VERSION.SDK_INT >= 24;
			callTypeIncomingAnsweredExternally = Build.VERSION.SDK_INT >= 25;

			callTypeOutgoingNotAnswered = true;
			// Busy outgoing calls are available only while
			// "pseudo_recognition_of_outgoing_call_statuses" is on (default true). Rejected
			// outgoing calls are never available on this path.
			callTypeOutgoingBusy = AGCNreferences.getBoolean(
					"pseudo_recognition_of_outgoing_call_statuses", true);
			callTypeOutgoingRejected = false;

			// Cancelled outgoing calls use the same switch as busy ones, so turning
			// pseudo-recognition off hides both rows.
			callTypeOutgoingCancelled = callTypeOutgoingBusy;
			// API >= 21
			callTypeVoicemail = !(Build.VERSION.SDK_INT < 21);
		}
	}

	/**
	 * Re-reads every preference the notifications depend on. onCreate calls it, and so does the
	 * "updatesettings" broadcast. It only updates fields; the caller then has to rebuild the
	 * notifications for the changes to appear.
	 */
	public void setPreferences() {

		final SharedPreferences AGCNreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		setCallTypesEnabled(AGCNreferences);

		// Every colour below follows the same rule: the stored colour applies only while its
		// "highlight_..._typeicon" switch is on. Otherwise the built-in default is used, even if a
		// colour was saved earlier.
		highlight_calls_incoming_typeicon_color = AGCNreferences.getBoolean(
				"highlight_calls_incoming_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_incoming_typeicon_color", -13990505)
				: -13990505;

		highlight_calls_missed_typeicon_color = AGCNreferences.getBoolean(
				"highlight_calls_missed_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_missed_typeicon_color", -4379064)
				: -4379064;

		highlight_calls_rejected_typeicon_color = AGCNreferences.getBoolean(
				"highlight_calls_rejected_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_rejected_typeicon_color", -3321568)
				: -3321568;

		highlight_calls_blocked_typeicon_color = AGCNreferences.getBoolean(
				"highlight_calls_blocked_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_blocked_typeicon_color", -8885107)
				: -8885107;

		highlight_calls_answer_externally_typeicon_color = AGCNreferences
				.getBoolean("highlight_calls_answer_externally_typeicon",
						false) ? AGCNreferences
						.getInt(
								"highlight_calls_answer_externally_typeicon_color",
								-7448278)
						: -7448278;

		highlight_calls_voicemail_typeicon_color = AGCNreferences.getBoolean(
				"highlight_calls_voicemail_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_voicemail_typeicon_color", -7448278)
				: -7448278;


		highlight_calls_outgoing_typeicon_color = AGCNreferences.getBoolean(
				"highlight_calls_outgoing_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_outgoing_typeicon_color", -16737676)
				: -16737676;

		highlight_calls_outgoing_missed_typeicon_color = AGCNreferences
				.getBoolean("highlight_calls_outgoing_missed_typeicon", false) ? AGCNreferences
				.getInt(
						"highlight_calls_outgoing_missed_typeicon_color",
						-4379064) : -4379064;

		highlight_calls_outgoing_busy_typeicon_color = AGCNreferences
				.getBoolean("highlight_calls_outgoing_busy_typeicon", false) ? AGCNreferences
				.getInt("highlight_calls_outgoing_busy_typeicon_color",
						-3321568) : -3321568;

		highlight_calls_outgoing_cancelled_typeicon_color = AGCNreferences
				.getBoolean("highlight_calls_outgoing_cancelled_typeicon",
						false) ? AGCNreferences
				.getInt("highlight_calls_outgoing_cancelled_typeicon_color",
						-8885107) : -8885107;

		highlight_calls_outgoing_rejected_typeicon_color = AGCNreferences
				.getBoolean("highlight_calls_outgoing_rejected_typeicon", false) ? AGCNreferences
				.getInt(
						"highlight_calls_outgoing_rejected_typeicon_color",
						-4292076) : -4292076;

		application_launcher_in_status_bar = AGCNreferences.getBoolean(
				"application_launcher_in_status_bar", true);
		// This key defaults to true here, so until the user changes it, the pre-API-26 launcher
		// gets PRIORITY_MIN and API 28+ skips the blank zero layout.
		application_launcher_minimum_notification_priority = AGCNreferences
				.getBoolean("application_launcher_minimum_notification_priority", true);

		notification_app_launcher_show_widget_call_statistics = AGCNreferences
				.getBoolean(
						"notification_app_launcher_show_widget_call_statistics",
						true);
		notification_app_launcher_show_widgets_quick_call = AGCNreferences
				.getBoolean(
						"notification_app_launcher_show_widgets_quick_call",
						true);
		notification_app_launcher_show_start_buttons = AGCNreferences
				.getBoolean("notification_app_launcher_show_start_buttons",
						true);

		// Fill sim names
		for (int simID = 0; simID < 70; simID++) {
			// For example, simID 3 reads the key "sim_slot_3_name" and falls back to "Slot 3".
			String strcalllogSimId = String.valueOf(simID);
			String spKeyPrefix = "sim_slot_" + strcalllogSimId;
			sSIMSlotsNames[simID] = AGCNreferences.getString(spKeyPrefix
					+ "_name", "Slot " + strcalllogSimId);
		}
	}

	/**
	 * Reports this service's own flag, not what the system considers foreground.
	 */
	public boolean isForegroundServiceState() {
		return foregroundServiceState;
	}

	/**
	 * Only the two action strings below have an effect; any other action, or an intent without
	 * one, changes nothing. The restart alarm set in onDestroy sends the start action here. With
	 * START_STICKY the system may recreate the service later and call this method with a null
	 * intent, which the null check covers.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals(
						"ru.lanlaren.acontactnexttrial.dbserviceaction.startforeground")) {
					// Passing true for the second argument also counts the missed calls from the
					// call log, so the missed-calls notification appears together with the
					// launcher.
					setForegroundServiceState(true, true);
				} else if (intent.getAction().equals(
						"ru.lanlaren.acontactnexttrial.dbserviceaction.stopforeground")) {
					setForegroundServiceState(false, false);
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * Starting does nothing if the service is already foreground or
	 * "application_launcher_in_status_bar" is off; in that second case the flag stays false.
	 * setSetMissedCounter decides whether missed calls are counted from the call log. Stopping
	 * calls stopForeground(true), which removes the foreground notification. On API 26+ it also
	 * clears mAppLauncherNotifyShowed, so the receiver stops rebuilding the launcher.
	 */
	public void setForegroundServiceState(
			boolean _foregroundservicestate, boolean setSetMissedCounter) {
		if (_foregroundservicestate) {
			// Start in foreground state.
			if (foregroundServiceState == false)
				if (PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("application_launcher_in_status_bar", true)) {
					foregroundServiceState = _foregroundservicestate;

					// Reset first so that a start without counting leaves the count at 0. Below
					// API 26 that makes startForeground post the launcher instead of a
					// missed-calls notification.
					mMissedCallsCounter = 0;
					if (setSetMissedCounter)
						mMissedCallsCounter = PreferenceManager
								.getDefaultSharedPreferences(this)
								.getBoolean(
										"notifications_about_missed_calls_in_status_bar",
										true) ? getMissedCallsCount() : 0;
					// Check can read calllog
					if (mMissedCallsCounter > 0
							&& !Permissions.checkReadCalllogPermission(this))
						mMissedCallsCounter = 0;

					// From API 26 the foreground notification is always the launcher on id 101.
					// Missed calls go separately to id 102, and only when counting was requested.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						mAppLauncherNotifyShowed = true;
						startForeground(101, buildAppLauncherNotification(-1, -1));
						if (setSetMissedCounter)
							updateMissedCallsNotification(mMissedCallsCounter, -1, -1);
					} else {
						// Below API 26 both notifications share id 101. With a count of 0 the
						// launcher becomes the foreground notification. Otherwise
						// updateNotification posts the missed-calls notification through notify,
						// and startForeground is not called on this path.
						if (mMissedCallsCounter == 0)
							startForeground(101, buildAppLauncherNotification(-1, -1));
						else
							updateNotification(mMissedCallsCounter, -1, -1);
					}
				}
		} else {
			// Stop foreground.
			if (foregroundServiceState) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mAppLauncherNotifyShowed = false;
				}
				foregroundServiceState = _foregroundservicestate;

				// The argument true removes the foreground notification (id 101). On API 26+ a
				// missed-calls notification on id 102 stays.
				stopForeground(true);
			}
		}
	}

	/**
	 * Counts call-log rows whose type is MISSED_TYPE and whose NEW column is 1. It returns 0
	 * without the read-calllog permission, for a null cursor, or when no rows match. The sort
	 * order has no effect on the count. The cursor is closed on every path where it is non-null.
	 */
	private int getMissedCallsCount() {
		int result = 0;
		if (Permissions.checkReadCalllogPermission(this)) {
			Cursor res = getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, android.provider.CallLog.Calls.TYPE + " = ? AND "
							+ android.provider.CallLog.Calls.NEW + " = ?",
					new String[]{
							Integer.toString(CallLog.Calls.MISSED_TYPE), "1"},
					android.provider.CallLog.Calls.DATE + " DESC ");
			// moveToFirst returns false for an empty result, so zero rows leave the result at 0
			// without reading getCount.
			if (res != null && res.moveToFirst()) {
				int nCount = res.getCount();
				if (nCount > 0)
					result = nCount;
			}
			if (res != null)
				res.close();
		}
		return result;
	}

	/**
	 * Builds one quick-call tile from the WidgetItemConfig stored for widgetID. buildNotification
	 * calls it with the ids -1 to -4 for the four launcher tiles. The picture size passed in is
	 * used only to size the display-name text.
	 */
	static RemoteViews createQuickCallAppWidget(Context context,
	                                            int widgetID, int contactPictureWidth, int contactPictureHeight) {

		WidgetItemConfig widgetItemConfig = new WidgetItemConfig(widgetID)
				.loadPreferences(context);

		// An empty tile opens the configuration screen from its picture and hides its SMS and
		// settings buttons. The checks below each use this flag.
		boolean isItemEmpty = widgetItemConfig.isEmpty();

		RemoteViews view = new RemoteViews(context.getPackageName(),
				ru.lanlaren.acontactnext.R.layout.notification_widget_contact);

		Utils.setWidgetButtonSettings(context, view,
				R.id.appwidget_background,
				R.id.appwidget_background_layout,
				widgetItemConfig.cwbs_button_widgetbackground,
				-1);

		// The name is shown only when enabled and not empty. Utils.getTextViewHintHeight returns a
		// {width, height} pair, which is handed on to the font setup.
		if (widgetItemConfig.showDisplayName
				&& !TextUtils.isEmpty(widgetItemConfig.displayName)) {
			view.setViewVisibility(R.id.appwidget_displayname_layout,
					View.VISIBLE);
			int[] widthHeight = Utils.getTextViewHintHeight(context,
					widgetItemConfig.displayName,
					widgetItemConfig.cfs_font_displayname,
					contactPictureWidth, contactPictureHeight);

			Utils.setWidgetTextViewFontSettings(context,
					view,
					Utils.getWidgetDisplayNameView(
							widgetItemConfig.cfs_font_displayname,
							view),
					R.id.appwidget_displayname_layout,
					widgetItemConfig.displayName,
					widgetItemConfig.cfs_font_displayname,
					widthHeight[0], widthHeight[1]);
		} else
			view.setViewVisibility(R.id.appwidget_displayname_layout,
					View.GONE);

		// The last argument (false) is passed through to Utils.loadContactBitmap together with the
		// stored photo type and picture.
		view.setImageViewBitmap(
				R.id.appwidget_image,
				Utils.loadContactBitmap(widgetID,
						context,
						widgetItemConfig.contactID,
						widgetItemConfig.photoType,
						widgetItemConfig.contactPicture,
						false));
		Utils.setWidgetButtonSettings(context, view,
				R.id.appwidget_image,
				R.id.appwidget_background,
				widgetItemConfig.cwbs_button_contactpicture,
				-1);

		// For configured tiles the item-action view is hidden. For empty tiles it keeps whatever
		// visibility the layout gives it.
		if (!isItemEmpty)
			view.setViewVisibility(R.id.appwidget_item_action, View.GONE);

		// Call contact action
		Intent onClickIntentWidget = new Intent(context, MainActivity.class);
		onClickIntentWidget
				.setAction("ru.lanlaren.acontactnexttrial.call_contact");
		onClickIntentWidget.putExtra("phoneNumber",
				widgetItemConfig.phoneNumber);
		onClickIntentWidget.putExtra("displayName",
				widgetItemConfig.displayName);
		onClickIntentWidget.putExtra("contactID",
				widgetItemConfig.contactID);
		onClickIntentWidget.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

		// PendingIntents with request code 0 and flags 0 are matched by action, data and
		// component, but not by extras. Putting the intent's own URI, which includes its extras,
		// into the data field makes each tile's call intent distinct. Without that, a later tile
		// could get an earlier tile's phone number.
		onClickIntentWidget.setData(Uri.parse(onClickIntentWidget
				.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent phoneNumberPendingIntent = PendingIntent.getActivity(
				context, 0, onClickIntentWidget, 0);

		// Send SMS action
		Intent sendSMSIntent = new Intent(
				Intent.ACTION_SENDTO,
				Uri.fromParts("sms", StringUtils.toSMSNumber(widgetItemConfig.phoneNumber),
						null));
		// The SMS intent differs between tiles only by its "sms:" data, so tiles with the same
		// number share one PendingIntent.
		PendingIntent sendSMSActivityPendingIntent = PendingIntent
				.getActivity(context, 0, sendSMSIntent, 0);

		// Configure widget action
		Intent configureWidgetIntent = new Intent(context,
				WidgetContactConfigureActivity.class);
		configureWidgetIntent.putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

		configureWidgetIntent.setData(Uri
				.parse(configureWidgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// The picture opens configuration when the tile is empty or has no phone number. Otherwise
		// it starts the call action in MainActivity with the tile's number, name and contact id.
		PendingIntent widgetConfigurePendingIntent = PendingIntent.getActivity(
				context, 0, configureWidgetIntent, 0);

		// Contact picture: Call action or Show configuration
		view.setOnClickPendingIntent(
				R.id.appwidget_image,
				isItemEmpty
						|| TextUtils.isEmpty(widgetItemConfig.phoneNumber) ? widgetConfigurePendingIntent
						: phoneNumberPendingIntent);


		// Set SMS start action button or remove it
		if (widgetItemConfig.showSendSMSButton && !isItemEmpty) {
			// The SMS button appears only for configured tiles with the option on; otherwise its
			// whole layout is GONE, so it takes no space.
			view.setViewVisibility(R.id.appwidget_button_sms_layout,
					View.VISIBLE);
			Utils.setWidgetButtonSettings(context, view,
					R.id.appwidget_button_sms,
					R.id.appwidget_button_sms_layout,
					widgetItemConfig.cwbs_button_sendsms,
					R.drawable.ic_textsms_white_48dp);
			view.setOnClickPendingIntent(R.id.appwidget_button_sms,
					sendSMSActivityPendingIntent);
		} else
			view.setViewVisibility(R.id.appwidget_button_sms_layout,
					View.GONE);

		// Show configuration
		if (!widgetItemConfig.showConfigButton || isItemEmpty)
			view.setViewVisibility(
					R.id.appwidget_button_config_layout,
					View.GONE);
		else {
			// The settings button is shown only for configured tiles with showConfigButton set. It
			// uses the same configuration PendingIntent as an empty tile's picture.
			view.setViewVisibility(
					R.id.appwidget_button_config_layout,
					View.VISIBLE);

			Utils.setWidgetButtonSettings(context, view,
					R.id.appwidget_button_config,
					R.id.appwidget_button_config_layout,
					widgetItemConfig.cwbs_button_config,
					R.drawable.ic_settings_white_48dp);

			view.setOnClickPendingIntent(
					R.id.appwidget_button_config,
					widgetConfigurePendingIntent);
		}

		return view;
	}

	/**
	 * Clients in the same process cast the IBinder from onBind to this class and call
	 * getService(), which returns the running service itself rather than a proxy.
	 */
	public class LocalBinder extends Binder {
		DBService getService() {
			// Return this instance so clients can call public methods
			return DBService.this;
		}
	}

	/**
	 * Strips one enclosing pair of (), //, [], {} or || and then trims. null becomes "". A string
	 * shorter than two characters is returned untrimmed. For example "/ <i>555</i> /" becomes
	 * "<i>555</i>", and "(Org)" becomes "Org", which is how the continuation lines of an inbox
	 * entry are cleaned.
	 */
	private String removeBraces(String line) {
		String result = line != null?line:"";
		if (result.length() >= 2) {
			if (line.charAt(0) == '(' && line.charAt(line.length() - 1) == ')') {
				result = line.substring(1, line.length() - 1);
			} else if (line.charAt(0) == '/'
					&& line.charAt(line.length() - 1) == '/') {
				result = line.substring(1, line.length() - 1);
			} else if (line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']') {
				result = line.substring(1, line.length() - 1);
			} else if (line.charAt(0) == '{' && line.charAt(line.length() - 1) == '}') {
				result = line.substring(1, line.length() - 1);
			} else if (line.charAt(0) == '|' && line.charAt(line.length() - 1) == '|') {
				result = line.substring(1, line.length() - 1);
			}
			result = result.trim();
		}
		return result;
	}

	/**
	 * The missed-calls channel is chosen only when a missed-calls notification is being built.
	 */
	private static String getNotificationChannelID(boolean missedCallsNotification) {
		return missedCallsNotification ? mMissedCallsNotificationChannelID
				: mAppLauncherNotificationChannelID;
	}

	private static String getNotificationChannelName(boolean missedCallsNotification) {
		return missedCallsNotification ? mNotificationChannelNameMissedCalls
				: mNotificationChannelNameDefault;
	}

	/**
	 * A count of 0 makes buildNotification take every launcher branch.
	 */
	private Notification buildAppLauncherNotification(int counter_description_id,
	                                                  long statistic_date) {
		return buildNotification(0, counter_description_id, statistic_date);
	}

	/**
	 * A count of 0 or less here would still produce the launcher notification, because
	 * buildNotification decides the kind from the count alone.
	 */
	private Notification buildMissedCallsNotification(int missed_calls_counter,
	                                                  int counter_description_id, long statistic_date) {
		return buildNotification(missed_calls_counter, counter_description_id,
				statistic_date);
	}

	/**
	 * Turns a comma list into a vibration pattern with a leading 0 delay. Unparsable entries and
	 * entries of 0 or less become 100, and entries above 1000 are capped at 1000. For example,
	 * "50, x, 2000, -5" gives [0, 50, 100, 1000, 100]. A null pattern throws, and the caller
	 * catches that.
	 */
	static long[] parseVibratePattern(final String pattern) {
		String[] pattrens = pattern.split(",");
		long[] lpattern = new long[pattrens.length + 1];
		lpattern[0] = 0;
		int ptr = 1;
		for (String str : pattrens) {
			try {
				lpattern[ptr] = Long.valueOf(str.trim());
			} catch (Exception e) {
				lpattern[ptr] = 100;
			}
			if (lpattern[ptr] <= 0)
				lpattern[ptr] = 100;
			if (lpattern[ptr] > 1000)
				lpattern[ptr] = 1000;
			ptr++;
		}
		return lpattern;
	}

	/**
	 * Builds either notification. The kind depends only on missed_calls_counter being above 0.
	 * counter_description_id, when 0 or more, names a tapped statistics counter whose description
	 * is shown. statistic_date picks the day shown, with -1 meaning today. It returns null only
	 * when there is no NotificationManager. As a side effect it updates statistic_date_current and
	 * may post the description-reset runnable.
	 */
	private Notification buildNotification(int missed_calls_counter,
	                                       int counter_description_id, long statistic_date) {

		boolean isMissedCallsNotification = missed_calls_counter > 0;

		// Today's local midnight: now with hour, minute and second zeroed and then normalized.
		// Tapping at 15:42 gives 00:00:00 of the same day. The statistics and the day navigation
		// compare against this value.
		Time tm = new Time();
		tm.setToNow();
		tm.hour = 0;
		tm.minute = 0;
		tm.second = 0;
		tm.normalize(true);

		final long date_current = tm.toMillis(true);

		// -1 means "today"; any other value is kept as given, so the previous and next day buttons
		// can move freely through past days.
		if (statistic_date == -1)
			statistic_date_current = date_current;
		else
			statistic_date_current = statistic_date;

		// The body of a missed-calls notification opens history; the launcher's body opens the
		// main screen.
		Intent notificationIntent = new Intent(this, MainActivity.class);
		if (isMissedCallsNotification)
			notificationIntent.setAction("ru.lanlaren.acontactnexttrial.history");
		else
			notificationIntent.setAction("ru.lanlaren.acontactnexttrial.dbserviceaction.main");
		notificationIntent.setData(Uri.parse(notificationIntent
				.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Intent launchContacts = new Intent(this, MainActivity.class);
		launchContacts.setAction("ru.lanlaren.acontactnexttrial.contacts");
		launchContacts.setData(Uri.parse(launchContacts
				.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent launchContactsPendingIntent = PendingIntent.getActivity(
				this, 0, launchContacts, 0);

		Intent launchHistory = new Intent(this, MainActivity.class);
		launchHistory.setAction("ru.lanlaren.acontactnexttrial.history");
		launchHistory.setData(Uri.parse(launchHistory
				.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent launchHistoryPendingIntent = PendingIntent.getActivity(
				this, 0, launchHistory, 0);

		Intent launchFavorites = new Intent(this, MainActivity.class);
		launchFavorites.setAction("ru.lanlaren.acontactnexttrial.favorites");
		launchFavorites.setData(Uri.parse(launchFavorites
				.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent launchFavoritesPendingIntent = PendingIntent.getActivity(
				this, 0, launchFavorites, 0);

		Intent launchMarkAsViewed = new Intent(this, MainActivity.class);
		launchMarkAsViewed.setAction("ru.lanlaren.acontactnexttrial.markasviewed");
		launchMarkAsViewed.setData(Uri.parse(launchMarkAsViewed
				.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent launchMarkAsViewedPendingIntent = PendingIntent
				.getActivity(this, 0, launchMarkAsViewed, 0);

		Intent callToIntent = null;
		PendingIntent callToPendingIntent = null;

		Intent textToIntent = null;
		PendingIntent textToPendingIntent = null;

		Intent launchNotificationAppLauncherPreferences = new Intent(this,
				NotificationAppLauncherPreferences.class);
		launchNotificationAppLauncherPreferences.setData(Uri
				.parse(launchMarkAsViewed.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent launchNotificationAppLauncherPreferencesPendingIntent = PendingIntent
				.getActivity(this, 0, launchNotificationAppLauncherPreferences, 0);

		// Sent when the user dismisses the missed-calls notification. It carries no "counter"
		// extra, so the receiver treats the count as 0 and clears it, while keeping the day shown
		// on the launcher. The request code 15 and FLAG_UPDATE_CURRENT keep it apart from the
		// statistics broadcasts and refresh its extras.
		Intent deleteMissedCallsIntent = new Intent(
				"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
		deleteMissedCallsIntent.putExtra("command", "missedcallscounter");
		deleteMissedCallsIntent.putExtra("counter_description_id", -1);
		deleteMissedCallsIntent.putExtra("statistic_date", statistic_date_current);
		PendingIntent deleteMissedCallsIntentPendingIntent = PendingIntent.getBroadcast(this,
				15, deleteMissedCallsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		final int APPLICATION_LAUNCHER_ICON = R.drawable.ic_launcher;
		final int MISSED_CALLS_ICON = R.drawable.ic_contact_list_picture;
		// Initialize notify icon
		Bitmap icon = BitmapFactory
				.decodeResource(getResources(),
						isMissedCallsNotification ? MISSED_CALLS_ICON
								: APPLICATION_LAUNCHER_ICON);

		// decodeResource returns null when a resource can't be decoded to a bitmap; the launcher
		// case then falls back to the notification icon drawable.
		if (icon == null) {
			icon = BitmapFactory.decodeResource(getResources(),
					isMissedCallsNotification ? MISSED_CALLS_ICON
							: R.drawable.ic_launcher_notify);
		}

		if (isMissedCallsNotification) {
			// Only the missed-calls icon is masked, and only that icon is used as a large icon.
			icon = Utils.getMaskedBitmap(icon, 2);
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null)
			return null;

		Notification.Builder notificationBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Get the notification channel for my channel id
			NotificationChannel mChannel = mNotificationManager
					.getNotificationChannel(getNotificationChannelID(isMissedCallsNotification));
			// The channel is created only once. Missed calls get high importance with vibration,
			// lights and a badge. The launcher gets low importance with no sound, no lights and no
			// badge.
			if (mChannel == null) {
				mChannel = new NotificationChannel(
						getNotificationChannelID(isMissedCallsNotification),
						getNotificationChannelName(isMissedCallsNotification),
						isMissedCallsNotification ?
								NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);

				mChannel.setDescription(getNotificationChannelName(isMissedCallsNotification));
				mChannel.enableVibration(isMissedCallsNotification);
				mChannel.enableLights(isMissedCallsNotification);
				mChannel.setShowBadge(isMissedCallsNotification);
				if (!isMissedCallsNotification)
					mChannel.setSound(null, null);
				mNotificationManager.createNotificationChannel(mChannel);
			}

			notificationBuilder = new Notification.Builder(this,
					getNotificationChannelID(isMissedCallsNotification));
		} else {
			notificationBuilder = new Notification.Builder(this);
		}
		if (notificationBuilder == null)
			return null;

		notificationBuilder
				// notification icon
				.setSmallIcon(isMissedCallsNotification ?
						R.drawable.ic_call_missed_white_36dp
						: R.drawable.ic_launcher_notify)
				// notification action
				.setContentIntent(pendingIntent);

		// Missed calls can be swiped away, and the delete intent above then resets the count. The
		// launcher is ongoing, so the user can't swipe it away.
		if (isMissedCallsNotification)
			notificationBuilder.setAutoCancel(true).setOngoing(false)
					.setDeleteIntent(deleteMissedCallsIntentPendingIntent);
		else
			notificationBuilder.setOngoing(true);

		// header text
		notificationBuilder
				.setContentTitle(getString(R.string.agcontacts))
				.setTicker(getString(R.string.agcontacts));

		// For example, a count of 3 gives the missed_calls string followed by ": 3". On API 20+
		// the inbox branch below replaces this with the newest caller's line.
		notificationBuilder.setContentText(isMissedCallsNotification
				?
				getString(R.string.missed_calls)
						+ ": "
						+ String.valueOf(missed_calls_counter)
				:
				getString(R.string.application_launcher_in_status_bar_title));

		if (isMissedCallsNotification) {
			notificationBuilder
					// Application icon
					.setLargeIcon(icon);
		}

		// From API 20 the missed-calls notification lists its calls in inbox style, and the
		// launcher gets an expand hint as subtext.
		if (Build.VERSION.SDK_INT >= 20) {
			// Missed calls are listed in inbox style
			if (isMissedCallsNotification) {

				// Collects the _ID values of new missed calls, newest first, as a comma list such
				// as "812,809,805". DBContacts then loads its formatted rows for exactly those
				// ids.
				StringBuilder calllogItemsIDs = new StringBuilder();

				Cursor missedCallCounter = getContentResolver().query(
						CallLog.Calls.CONTENT_URI,
						new String[]{android.provider.CallLog.Calls._ID},
						android.provider.CallLog.Calls.TYPE + " = ? AND "
								+ android.provider.CallLog.Calls.NEW + " = ?",
						new String[]{
								Integer.toString(CallLog.Calls.MISSED_TYPE), "1"},
						android.provider.CallLog.Calls.DATE + " DESC ");

				if (missedCallCounter != null
						&& missedCallCounter.moveToFirst()) {

					int nCount = missedCallCounter.getCount();

					if (nCount > 0) {
						boolean bAddDelimiter = false;
						do {
							if (!missedCallCounter.isNull(0)) {

								if (bAddDelimiter)
									calllogItemsIDs.append(',');

								calllogItemsIDs
										.append(missedCallCounter.getString(0));

								bAddDelimiter = true;
							}
						} while (missedCallCounter.moveToNext());
					}
				}
				if (missedCallCounter != null) {
					missedCallCounter.close();
				}

				if (calllogItemsIDs.length() > 0) {
					// The loop reads this cursor by position: 1 contact id, 2 name, 3 nickname, 4
					// formatted number, 5 photo id, 6 organization title, 9 formatted date and 11
					// SIM id. Rows without a number are skipped and not counted in counterItems.
					missedCallCounter = dbContacts
							.getCalllogItemsByID(calllogItemsIDs.toString());

					if (missedCallCounter != null
							&& missedCallCounter.moveToFirst()) {

						int nCount = missedCallCounter.getCount();

						if (nCount > 0) {
							// Creates inbox style
							Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

							// counterItems counts the entries with a number. lineCounter counts
							// the inbox lines used, with a budget of 6. The last* variables keep
							// the first counted entry, which feeds the content text, the large
							// icon and the callback and message actions.
							int counterItems = 0;
							int lineCounter = 0;
							Spanned lastCalllogItem = null;
							String lastCalllogItemContactPhoneNumber = "";
							String lastCalllogItemContactName = "";
							long lastCalllogItemContactID = -1;
							long lastCalllogItemPhotoID = -1;

							do {
								if (!missedCallCounter
										.isNull(4)) {
									String calllogItemPhoneNumberFormatted = missedCallCounter
											.getString(4);
									if (!TextUtils
											.isEmpty(calllogItemPhoneNumberFormatted)) {
										counterItems++;

										String calllogItemDateFormatted = missedCallCounter
												.getString(9);
										String calllogItemNameFormatted = missedCallCounter
												.getString(2);
										// When DBContacts.use_nickname_as_name is set, the
										// nickname is left blank, so it is never prefixed to the
										// name.
										String calllogItemNicknameFormatted = DBContacts.use_nickname_as_name ? ""
												: missedCallCounter
												.getString(3);
										String calllogItemOrgtitleFormatted = missedCallCounter
												.getString(6);
										int calllogItemSimID = missedCallCounter
												.getInt(11);

										String calllogItemSimName = "";
										boolean bDualSIM = false;
										// Dual SIM
										if (calllogItemSimID > 0
												&& calllogItemSimID < 70) {
											bDualSIM = true;
											calllogItemSimName = sSIMSlotsNames[calllogItemSimID - 1];
										}

										StringBuilder infoboxLine = new StringBuilder(
												"<b>")
												.append(calllogItemDateFormatted)
												.append("</b> ");

										// A date text of exactly four characters gets two
										// non-breaking spaces after it.
										if (calllogItemDateFormatted.length() == 4)
											infoboxLine.append("&nbsp;&nbsp;");

										if (bDualSIM)
											infoboxLine.append(
													calllogItemSimName).append(
													' ');

										boolean bMultiline = false;

										// An unknown caller gives one line made of date, SIM and
										// number. A known caller gives several lines split on
										// "\n": the name with an optional italic nickname, an
										// optional "(organization)" line, and a "/ number /" line.
										if (TextUtils
												.isEmpty(calllogItemNameFormatted)) {
											if (bDualSIM)
												infoboxLine.append("<b>");
											infoboxLine
													.append(calllogItemPhoneNumberFormatted);
											if (bDualSIM)
												infoboxLine.append("</b>");
										} else {
											if (!TextUtils.isEmpty(calllogItemNicknameFormatted)) {
												infoboxLine.append("<i>").append(calllogItemNicknameFormatted).append("</i>").append(" - ");
											}

											if (bDualSIM)
												infoboxLine.append("<b>");
											infoboxLine
													.append(calllogItemNameFormatted);
											if (bDualSIM)
												infoboxLine.append("</b>");

											infoboxLine.append(' ');

											if (!TextUtils
													.isEmpty(calllogItemOrgtitleFormatted))
												infoboxLine.append("\n(")
														.append(calllogItemOrgtitleFormatted)
														.append(") ");

											infoboxLine.append("\n/ <i>")
													.append(calllogItemPhoneNumberFormatted)
													.append("</i> / ");

											bMultiline = true;
										}

										lineCounter++;

										// A multi-line entry is added line by line only if all of
										// its lines fit under 6 in total; continuation lines are
										// indented and cleaned by removeBraces. Once the budget is
										// used up and entries remain, a "+N" summary ends the
										// list, with N = nCount - counterItems + 1 so that it
										// includes this entry. Otherwise the entry is collapsed
										// into one line.
										if (bMultiline) {
											String[] lines = infoboxLine
													.toString().split("\n");
											// Trace: lineCounter 1 after a one-line entry, then a
											// 3-line entry makes it 2 and 3+2-1=4<6, so three
											// lines are added and lineCounter becomes 4. A 2-line
											// entry then makes it 5, and 2+5-1=6, so it is
											// collapsed. The next entry reaches 6, and if 4 of 6
											// entries have been counted, "+3" is shown.
											if (lines.length + lineCounter - 1 < 6) {
												lineCounter += lines.length - 1;
												boolean bNextAlign = false;
												for (String line : lines) {
													inboxStyle
															.addLine(Html
																	.fromHtml((bNextAlign ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
																			: "")
																			+ removeBraces(line
																			.trim())));
													bNextAlign = true;
												}
											} else if (lineCounter >= 6
													&& counterItems != nCount) {
												// Add summary line
												inboxStyle.addLine("+"
														+ String.valueOf((nCount
														- counterItems + 1))
														+ " "
														+ Utils.getPlurals(
														nCount
																- counterItems
																+ 1,
														getString(
																R.string.missed_call_calls)
																.split("-")));
												break;
											} else {
												inboxStyle
														.addLine(Html
																.fromHtml(infoboxLine
																		.toString()
																		.replace(
																				"\n",
																				"")));
											}
										} else {
											// A single-line entry uses the same limit. When it is
											// the last entry, it is still added even after six
											// lines.
											if (lineCounter >= 6
													&& counterItems != nCount) {
												// Add summary line
												inboxStyle.addLine("+"
														+ String.valueOf((nCount
														- counterItems + 1))
														+ " "
														+ Utils.getPlurals(
														nCount
																- counterItems
																+ 1,
														getString(
																R.string.missed_call_calls)
																.split("-")));
												break;
											} else {
												inboxStyle
														.addLine(Html
																.fromHtml(infoboxLine
																		.toString()));
											}
										}
										// Only the first counted entry fills these values. Later
										// entries leave them unchanged.
										if (lastCalllogItem == null) {
											if (!missedCallCounter
													.isNull(1))
												lastCalllogItemContactID = missedCallCounter
														.getLong(1);
											if (!missedCallCounter
													.isNull(5))
												lastCalllogItemPhotoID = missedCallCounter
														.getLong(5);
											lastCalllogItemContactName = calllogItemNameFormatted;
											lastCalllogItemContactPhoneNumber = calllogItemPhoneNumberFormatted;

											lastCalllogItem = Html
													.fromHtml(infoboxLine
															.toString()
															.replace(
																	"\n",
																	""));
										}
									}
								}
							} while (missedCallCounter.moveToNext());

							// For example, nCount 3 gives "3" plus the plural form from
							// missed_call_calls. That text becomes both the summary and the
							// subtext, and the title uses the singular string only when nCount is
							// 1.
							if (nCount > 0) {
								String summaryText = String.valueOf(nCount)
										+ ' '
										+ Utils.getPlurals(
										nCount,
										getString(
												R.string.missed_call_calls)
												.split("-"));
								inboxStyle.setSummaryText(summaryText);

								notificationBuilder.setStyle(inboxStyle);

								String contentTitle;
								if (nCount == 1)
									contentTitle = getString(R.string.missed_call);
								else
									contentTitle = getString(R.string.missed_calls);

								notificationBuilder.setContentTitle(
										contentTitle).setTicker(contentTitle);
								notificationBuilder
										.setContentText(lastCalllogItem);
								notificationBuilder.setSubText(summaryText);

								// The caller's photo replaces the generic icon only when both the
								// photo id and the contact id are known. If loading, scaling or
								// masking returns null, the masked generic icon stays.
								if (lastCalllogItemPhotoID != -1
										&& lastCalllogItemContactID != -1) {
									Bitmap icon_last;
									icon_last = imageLoader.getBitmap(
											lastCalllogItemContactID);
									if (icon_last != null)
										icon_last = Utils
												.getScaledBitmap_FitToScreen(
														this, icon_last, true);
									if (icon_last != null)
										icon_last = Utils.getMaskedBitmap(
												icon_last, 2);
									if (icon_last != null)
										notificationBuilder
												.setLargeIcon(icon_last);
								}
							}

							// The callback and message actions exist only when a counted entry had
							// a number. They go to MainActivity with widget id -1 and, like the
							// tiles, use their own URI as data so their extras stay distinct.
							if (!TextUtils
									.isEmpty(lastCalllogItemContactPhoneNumber)) {
								callToIntent = new Intent(this,
										MainActivity.class);
								callToIntent
										.setAction("ru.lanlaren.acontactnexttrial.recall_contact");
								callToIntent.putExtra("phoneNumber",
										lastCalllogItemContactPhoneNumber);
								callToIntent
										.putExtra("displayName",
												TextUtils
														.isEmpty(lastCalllogItemContactName) ? ""
														: lastCalllogItemContactName);
								callToIntent.putExtra("contactID",
										lastCalllogItemContactID);
								callToIntent.putExtra(
										AppWidgetManager.EXTRA_APPWIDGET_ID,
										-1);

								callToIntent
										.setData(Uri
												.parse(callToIntent
														.toUri(Intent.URI_INTENT_SCHEME)));
								callToPendingIntent = PendingIntent
										.getActivity(this, 0, callToIntent, 0);

								textToIntent = new Intent(
										this,
										MainActivity.class);
								textToIntent
										.setAction("ru.lanlaren.acontactnexttrial.message_contact");
								textToIntent.putExtra("phoneNumber",
										lastCalllogItemContactPhoneNumber);
								textToIntent
										.putExtra(
												"displayName",
												TextUtils
														.isEmpty(lastCalllogItemContactName) ? ""
														: lastCalllogItemContactName);
								textToIntent.putExtra("contactID",
										lastCalllogItemContactID);
								textToIntent.putExtra(
										AppWidgetManager.EXTRA_APPWIDGET_ID,
										-1);

								textToIntent
										.setData(Uri
												.parse(textToIntent
														.toUri(Intent.URI_INTENT_SCHEME)));
								textToPendingIntent = PendingIntent
										.getActivity(this, 0, textToIntent, 0);
							}
						}
					}
					if (missedCallCounter != null) {
						missedCallCounter.close();
					}
				}
			} else
				notificationBuilder
						.setSubText(getString(R.string.notification_launcher_expand_message));
		}

		// Support for action list
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Missed calls offer callback and message when available, then "clear" (or "clear all"
			// when more than one) through the mark-as-viewed action, then history. The launcher
			// offers contacts, history and favourites.
			if (isMissedCallsNotification) {
				if (callToPendingIntent != null && callToIntent != null) {
					notificationBuilder.addAction(
							R.drawable.ic_call_white_48dp,
							getString(R.string.callback),
							callToPendingIntent);
				}
				if (textToPendingIntent != null && textToIntent != null) {
					notificationBuilder
							.addAction(
									R.drawable.ic_textsms_white_48dp,
									getString(R.string.message),
									textToPendingIntent);
				}
				notificationBuilder.addAction(
						R.drawable.ic_done_all_white_48dp,
						getString(missed_calls_counter > 1 ? R.string.clear_all : R.string.clear),
						launchMarkAsViewedPendingIntent);

				notificationBuilder.addAction(
						R.drawable.ic_history_white_48dp,
						getString(R.string.bottom_navigator_history),
						launchHistoryPendingIntent);
			} else {
				notificationBuilder
						.addAction(
								R.drawable.ic_person_white_48dp,
								getString(R.string.bottom_navigator_contacts),
								launchContactsPendingIntent)
						.addAction(
								R.drawable.ic_history_white_48dp,
								getString(R.string.bottom_navigator_history),
								launchHistoryPendingIntent)
						.addAction(
								R.drawable.ic_star_white_48dp,
								getString(R.string.bottom_navigator_favorites),
								launchFavoritesPendingIntent);
			}
		}

		if (isMissedCallsNotification) {
			// Lights, sound and vibration only when notifications can be removed on the fly (API 23-25)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.O
					&& canRemoveNotificationsOnTheFly()
					&& Permissions.checkCanClearNotificationsOnTheFly(this)) {
				// On these API levels the builder, not a channel, controls alerts, so lights,
				// maximum priority and the default notification sound are set here.
				notificationBuilder
						.setLights(Color.RED, 1000, 500)
						.setPriority(Notification.PRIORITY_MAX)
						.setSound(
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				// The pattern is read from preferences (default nine entries of 100, which gives
				// [0, 100, ... 100]). Any failure is swallowed, so the notification is still built
				// without vibration.
				try {
					if (Utils.ReadPreferencesBooleanKey(this, "vibrate_when_missed_call", true)) {
						String vibratePatternString = Utils.ReadPreferencesStringKey(this,
								"vibrate_when_missed_call_pattern", "100,100,100,100,100,100,100,100,100");
						long[] notificationVibratePattern = parseVibratePattern(vibratePatternString);
						notificationBuilder.setVibrate(notificationVibratePattern);
					}
				} catch (Exception e) {
				}
			}
			// Set numeric badge number
			try {
				// The badge number equals the missed count. On API 26+ the large icon is requested
				// for the badge as well. A failure is only logged.
				notificationBuilder.setNumber(missed_calls_counter);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_LARGE);
				}
			} catch (Exception e) {
				Utils.writeLog('e', false, TAG, "Notification setNumber "
						+ String.valueOf(counter_description_id));
			}
		}

		// Below JELLY_BEAN the builder only has getNotification; from there on build() is used.
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notification = notificationBuilder.build();
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = notificationBuilder.build();
			if (isMissedCallsNotification) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& Build.VERSION.SDK_INT < Build.VERSION_CODES.O
						&& canRemoveNotificationsOnTheFly()
						&& Permissions.checkCanClearNotificationsOnTheFly(this)) {
					// Lights are flagged under the same four conditions that enabled them on the
					// builder above.
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				}
			}
		} else
			notification = notificationBuilder.getNotification();

		// Custom layout for the application launcher
		if (!isMissedCallsNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The launcher's custom view is built from scratch on every call, so each visibility,
			// text and click target below has to be set every time.
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.launcher_notification_layout);

			// Adds the four quick-call tiles with ids -1 to -4. The picture width is 64 dp in
			// pixels and the height is a quarter of the screen height; for example, density 2.0
			// and 1920 px give 128 by 480. removeAllViews clears the container before the tiles
			// are added.
			if (notification_app_launcher_show_widgets_quick_call) {
				views.setViewVisibility(R.id.ll_notification_widgets,
						View.VISIBLE);
				DisplayMetrics displaymetrics = this.getResources()
						.getDisplayMetrics();
				// The density is stored first because the next lines read
				// myApplication.metricsDensity.
				myApplication.setMetricsDensity(displaymetrics.density);
				final int IMAGE_MINIMUM_DIPS = 64;
				final int contactPictureWidth = (int) (IMAGE_MINIMUM_DIPS * myApplication.metricsDensity);
				final int contactPictureHeight = displaymetrics.heightPixels / 4;
				views.removeAllViews(R.id.ll_notification_widgets);
				views.addView(R.id.ll_notification_widgets,
						createQuickCallAppWidget(this, -1,
								contactPictureWidth, contactPictureHeight));
				views.addView(R.id.ll_notification_widgets,
						createQuickCallAppWidget(this, -2,
								contactPictureWidth, contactPictureHeight));
				views.addView(R.id.ll_notification_widgets,
						createQuickCallAppWidget(this, -3,
								contactPictureWidth, contactPictureHeight));
				views.addView(R.id.ll_notification_widgets,
						createQuickCallAppWidget(this, -4,
								contactPictureWidth, contactPictureHeight));

			} else
				views.setViewVisibility(R.id.ll_notification_widgets,View.GONE);

			// Statistics need dbContacts; without it, or with the option off, the else branch
			// hides the whole statistics block.
			if (notification_app_launcher_show_widget_call_statistics && (dbContacts != null)) {
				views.setViewVisibility(R.id.ll_notification_statistic,
						View.VISIBLE);
				views.setViewVisibility(R.id.nbDate, View.VISIBLE);
				views.setViewVisibility(R.id.prevDate, View.VISIBLE);
				views.setViewVisibility(
						R.id.ll_notification_statistic_description,
						View.VISIBLE);

				// All statistics broadcasts share one action and differ only in extras, which
				// PendingIntent matching ignores. So each button gets its own request code (1 to
				// 15), and FLAG_UPDATE_CURRENT replaces the stored extras with the ones from this
				// build.
				Intent intent_prevDate = new Intent(
						"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
				intent_prevDate.putExtra("command", "missedcallscounter");
				intent_prevDate.putExtra("counter_description_id", -1);
				intent_prevDate.putExtra("statistic_date",
						statistic_date_current - one_day_diff);
				PendingIntent pendingIntent_prevDate = PendingIntent
						.getBroadcast(this, 12, intent_prevDate,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.prevDate,
						pendingIntent_prevDate);

				Intent intent_currDate = new Intent(
						"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
				intent_currDate.putExtra("command", "missedcallscounter");
				intent_currDate.putExtra("counter_description_id", -1);
				intent_currDate.putExtra("statistic_date", date_current);
				PendingIntent pendingIntent_currDate = PendingIntent
						.getBroadcast(this, 14, intent_currDate,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.nbDate,
						pendingIntent_currDate);

				// While an earlier day is shown, a "next day" button moves forward by one day. On
				// today, a "today" button appears instead and reloads the current day.
				if (date_current > statistic_date_current) {
					views.setViewVisibility(R.id.todayDate, View.GONE);
					views.setViewVisibility(R.id.nextDate, View.VISIBLE);

					Intent intent_nextDate = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_nextDate.putExtra("command", "missedcallscounter");
					intent_nextDate.putExtra("counter_description_id", -1);
					intent_nextDate.putExtra("statistic_date",
							statistic_date_current + one_day_diff);
					PendingIntent pendingIntent_nextDate = PendingIntent
							.getBroadcast(this, 13, intent_nextDate,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.nextDate,
							pendingIntent_nextDate);
				} else {
					views.setViewVisibility(R.id.nextDate, View.GONE);
					views.setViewVisibility(R.id.todayDate, View.VISIBLE);
					views.setOnClickPendingIntent(R.id.todayDate,
							pendingIntent_currDate);
				}

				// counter_description_id matches the keys of the counters map and the cases of the
				// switch below: 1 incoming received, 2 outgoing made, 3 missed, 4 voicemail, 5
				// incoming rejected, 6 blocked, 7 answered externally, 100 not answered, 101 busy,
				// 102 outgoing rejected, 103 cancelled.
				Intent intent_CountersIncomingReceived = new Intent(
						"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
				intent_CountersIncomingReceived
						.putExtra("command", "missedcallscounter");
				intent_CountersIncomingReceived.putExtra(
						"counter_description_id", 1);
				intent_CountersIncomingReceived.putExtra("statistic_date",
						statistic_date_current);
				PendingIntent pendingIntent_CountersIncomingReceived = PendingIntent
						.getBroadcast(this, 1,
								intent_CountersIncomingReceived,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.llCountersIncomingReceived,
						pendingIntent_CountersIncomingReceived);

				Intent intent_CountersIncomingMissed = new Intent(
						"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
				intent_CountersIncomingMissed.putExtra("command",
						"missedcallscounter");
				intent_CountersIncomingMissed.putExtra(
						"counter_description_id", 3);
				intent_CountersIncomingMissed.putExtra("statistic_date",
						statistic_date_current);
				PendingIntent pendingIntent_CountersIncomingMissed = PendingIntent
						.getBroadcast(this, 2,
								intent_CountersIncomingMissed,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.llCountersIncomingMissed,
						pendingIntent_CountersIncomingMissed);

				Intent intent_CountersIncomingBlocked = new Intent(
						"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
				intent_CountersIncomingBlocked.putExtra("command",
						"missedcallscounter");
				intent_CountersIncomingBlocked.putExtra(
						"counter_description_id", 6);
				intent_CountersIncomingBlocked.putExtra("statistic_date",
						statistic_date_current);
				PendingIntent pendingIntent_CountersIncomingBlocked = PendingIntent
						.getBroadcast(this, 4,
								intent_CountersIncomingBlocked,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.llCountersIncomingBlocked,
						pendingIntent_CountersIncomingBlocked);

				Intent intent_CountersOutgoingMade = new Intent(
						"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
				intent_CountersOutgoingMade.putExtra("command",
						"missedcallscounter");
				intent_CountersOutgoingMade.putExtra("counter_description_id",
						2);
				intent_CountersOutgoingMade.putExtra("statistic_date",
						statistic_date_current);
				PendingIntent pendingIntent_CountersOutgoingMade = PendingIntent
						.getBroadcast(this, 6, intent_CountersOutgoingMade,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.llCountersOutgoingMade,
						pendingIntent_CountersOutgoingMade);

				// Each optional row is shown only while its call type is enabled. When shown it
				// gets a click broadcast and an icon tint applied through RemoteViews.setInt with
				// "setColorFilter"; otherwise it is GONE.
				if (callTypeIncomingRejected) {
					views.setViewVisibility(R.id.llCountersIncomingRejected,
							View.VISIBLE);
					Intent intent_CountersIncomingRejected = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersIncomingRejected.putExtra("command",
							"missedcallscounter");
					intent_CountersIncomingRejected.putExtra(
							"counter_description_id",
							5);
					intent_CountersIncomingRejected.putExtra("statistic_date",
							statistic_date_current);
					PendingIntent pendingIntent_CountersIncomingRejected = PendingIntent
							.getBroadcast(this, 3,
									intent_CountersIncomingRejected,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(
							R.id.llCountersIncomingRejected,
							pendingIntent_CountersIncomingRejected);

					views.setInt(R.id.nbCountersIncomingRejectedIcon,
							"setColorFilter",
							highlight_calls_rejected_typeicon_color);

				} else
					views.setViewVisibility(R.id.llCountersIncomingRejected,
							View.GONE);

				if (callTypeIncomingAnsweredExternally) {
					views.setViewVisibility(
							R.id.llCountersIncomingAnswerExternally,
							View.VISIBLE);
					Intent intent_CountersIncomingAnswerExternally = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersIncomingAnswerExternally.putExtra("command",
							"missedcallscounter");
					intent_CountersIncomingAnswerExternally.putExtra(
							"counter_description_id",
							7);
					intent_CountersIncomingAnswerExternally.putExtra(
							"statistic_date", statistic_date_current);
					PendingIntent pendingIntent_CountersIncomingAnswerExternally = PendingIntent
							.getBroadcast(this, 5,
									intent_CountersIncomingAnswerExternally,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(
							R.id.llCountersIncomingAnswerExternally,
							pendingIntent_CountersIncomingAnswerExternally);

					views.setInt(
							R.id.nbCountersIncomingAnswerExternallyIcon,
							"setColorFilter",
							highlight_calls_answer_externally_typeicon_color);
				} else
					views.setViewVisibility(
							R.id.llCountersIncomingAnswerExternally,
							View.GONE);

				if (callTypeOutgoingNotAnswered) {
					views.setViewVisibility(
							R.id.llCountersOutgoingNotAnswered, View.VISIBLE);
					Intent intent_CountersOutgoingNotAnswered = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersOutgoingNotAnswered.putExtra("command",
							"missedcallscounter");
					intent_CountersOutgoingNotAnswered.putExtra(
							"counter_description_id",
							100);
					intent_CountersOutgoingNotAnswered.putExtra(
							"statistic_date", statistic_date_current);
					PendingIntent pendingIntent_CountersOutgoingNotAnswered = PendingIntent
							.getBroadcast(this, 7,
									intent_CountersOutgoingNotAnswered,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(
							R.id.llCountersOutgoingNotAnswered,
							pendingIntent_CountersOutgoingNotAnswered);

					views.setInt(R.id.nbCountersOutgoingNotAnsweredIcon,
							"setColorFilter",
							highlight_calls_outgoing_missed_typeicon_color);
				} else
					views.setViewVisibility(
							R.id.llCountersOutgoingNotAnswered, View.GONE);

				if (callTypeOutgoingBusy) {
					views.setViewVisibility(R.id.llCountersOutgoingBusy,
							View.VISIBLE);
					Intent intent_CountersOutgoingBusy = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersOutgoingBusy.putExtra("command",
							"missedcallscounter");
					intent_CountersOutgoingBusy.putExtra(
							"counter_description_id",
							101);
					intent_CountersOutgoingBusy.putExtra("statistic_date",
							statistic_date_current);
					PendingIntent pendingIntent_CountersOutgoingBusy = PendingIntent
							.getBroadcast(this, 8,
									intent_CountersOutgoingBusy,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.llCountersOutgoingBusy,
							pendingIntent_CountersOutgoingBusy);

					views.setInt(R.id.nbCountersOutgoingBusyIcon,
							"setColorFilter",
							highlight_calls_outgoing_busy_typeicon_color);
				} else
					views.setViewVisibility(R.id.llCountersOutgoingBusy,
							View.GONE);

				if (callTypeOutgoingCancelled) {
					views.setViewVisibility(R.id.llCountersOutgoingCancelled,
							View.VISIBLE);
					Intent intent_CountersOutgoingCancelled = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersOutgoingCancelled.putExtra("command",
							"missedcallscounter");
					intent_CountersOutgoingCancelled
							.putExtra(
									"counter_description_id",
									103);
					intent_CountersOutgoingCancelled.putExtra("statistic_date",
							statistic_date_current);
					PendingIntent pendingIntent_CountersOutgoingCancelled = PendingIntent
							.getBroadcast(this, 10,
									intent_CountersOutgoingCancelled,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(
							R.id.llCountersOutgoingCancelled,
							pendingIntent_CountersOutgoingCancelled);

					views.setInt(R.id.nbCountersOutgoingCancelledIcon,
							"setColorFilter",
							highlight_calls_outgoing_cancelled_typeicon_color);

				} else
					views.setViewVisibility(R.id.llCountersOutgoingCancelled,
							View.GONE);

				if (callTypeOutgoingRejected) {
					views.setViewVisibility(R.id.llCountersOutgoingRejected,
							View.VISIBLE);
					Intent intent_CountersOutgoingRejected = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersOutgoingRejected.putExtra("command",
							"missedcallscounter");
					intent_CountersOutgoingRejected
							.putExtra(
									"counter_description_id",
									102);
					intent_CountersOutgoingRejected.putExtra("statistic_date",
							statistic_date_current);
					PendingIntent pendingIntent_CountersOutgoingRejected = PendingIntent
							.getBroadcast(this, 9,
									intent_CountersOutgoingRejected,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(
							R.id.llCountersOutgoingRejected,
							pendingIntent_CountersOutgoingRejected);

					views.setInt(R.id.nbCountersOutgoingRejectedIcon,
							"setColorFilter",
							highlight_calls_outgoing_rejected_typeicon_color);

				} else
					views.setViewVisibility(R.id.llCountersOutgoingRejected,
							View.GONE);

				if (callTypeVoicemail) {
					views.setViewVisibility(R.id.llCountersVoicemail,
							View.VISIBLE);
					Intent intent_CountersVoicemail = new Intent(
							"ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent_CountersVoicemail.putExtra("command",
							"missedcallscounter");
					intent_CountersVoicemail.putExtra("counter_description_id",
							4);
					intent_CountersVoicemail.putExtra("statistic_date",
							statistic_date_current);
					PendingIntent pendingIntent_CountersVoicemail = PendingIntent
							.getBroadcast(this, 11, intent_CountersVoicemail,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.llCountersVoicemail,
							pendingIntent_CountersVoicemail);

					views.setInt(R.id.nbCountersVoicemailIcon,
							"setColorFilter",
							highlight_calls_voicemail_typeicon_color);
				} else
					views.setViewVisibility(R.id.llCountersVoicemail,
							View.GONE);


				// These four rows always appear when statistics are on, so their tints are set
				// unconditionally.
				views.setInt(R.id.nbCountersIncomingReceivedIcon,
						"setColorFilter",
						highlight_calls_incoming_typeicon_color);
				views.setInt(R.id.nbCountersIncomingMissedIcon,
						"setColorFilter",
						highlight_calls_missed_typeicon_color);
				views.setInt(R.id.nbCountersIncomingBlockedIcon,
						"setColorFilter",
						highlight_calls_blocked_typeicon_color);
				views.setInt(R.id.nbCountersOutgoingMadeIcon,
						"setColorFilter",
						highlight_calls_outgoing_typeicon_color);

				// For example, the shown day is formatted as "dd MMM, E": day, short month and
				// short weekday.
				views.setTextViewText(R.id.nbDate, DateFormat.format(
						"dd MMM, E", statistic_date_current).toString());

				// Queried for the shown day on every rebuild. A missing key means no calls of that
				// type, so the counter shows "0".
				HashMap<Integer, ClassCalllogCallTypesCounters> calllogCounters = dbContacts
						.getContactCallogCounters(statistic_date_current);

				if (calllogCounters.containsKey(1))
					views.setTextViewText(
							R.id.nbCountersIncomingReceived,
							calllogCounters.get(1)
									.toString());
				else
					views.setTextViewText(R.id.nbCountersIncomingReceived,
							"0");

				if (calllogCounters.containsKey(3))
					views.setTextViewText(
							R.id.nbCountersIncomingMissed,
							calllogCounters.get(3)
									.toString());
				else
					views.setTextViewText(R.id.nbCountersIncomingMissed,
							"0");

				if (callTypeIncomingRejected) {
					if (calllogCounters.containsKey(5))
						views.setTextViewText(
								R.id.nbCountersIncomingRejected,
								calllogCounters.get(5)
										.toString());
					else
						views.setTextViewText(R.id.nbCountersIncomingRejected,
								"0");
				}

				if (calllogCounters.containsKey(6))
					views.setTextViewText(
							R.id.nbCountersIncomingBlocked,
							calllogCounters.get(6)
									.toString());
				else
					views.setTextViewText(R.id.nbCountersIncomingBlocked,
							"0");

				if (callTypeIncomingAnsweredExternally) {
					if (calllogCounters
							.containsKey(7))
						views.setTextViewText(
								R.id.nbCountersIncomingAnswerExternally,
								calllogCounters.get(
										7)
										.toString());
					else
						views.setTextViewText(
								R.id.nbCountersIncomingAnswerExternally, "0");
				}

				if (calllogCounters.containsKey(2))
					views.setTextViewText(
							R.id.nbCountersOutgoingMade,
							calllogCounters.get(2)
									.toString());
				else
					views.setTextViewText(R.id.nbCountersOutgoingMade,
							"0");

				if (callTypeOutgoingNotAnswered) {
					if (calllogCounters
							.containsKey(100))
						views.setTextViewText(
								R.id.nbCountersOutgoingNotAnswered,
								calllogCounters.get(
										100)
										.toString());
					else
						views.setTextViewText(
								R.id.nbCountersOutgoingNotAnswered, "0");
				}

				if (callTypeOutgoingBusy) {
					if (calllogCounters
							.containsKey(101))
						views.setTextViewText(
								R.id.nbCountersOutgoingBusy,
								calllogCounters.get(
										101)
										.toString());
					else
						views.setTextViewText(R.id.nbCountersOutgoingBusy, "0");
				}

				if (callTypeOutgoingRejected) {
					if (calllogCounters
							.containsKey(102))
						views.setTextViewText(
								R.id.nbCountersOutgoingRejected,
								calllogCounters.get(
										102)
										.toString());
					else
						views.setTextViewText(R.id.nbCountersOutgoingRejected,
								"0");
				}

				if (callTypeOutgoingCancelled) {
					if (calllogCounters
							.containsKey(103))
						views.setTextViewText(
								R.id.nbCountersOutgoingCancelled,
								calllogCounters.get(
										103)
										.toString());
					else
						views.setTextViewText(R.id.nbCountersOutgoingCancelled,
								"0");
				}

				if (callTypeVoicemail) {
					if (calllogCounters.containsKey(4))
						views.setTextViewText(R.id.nbCountersVoicemail,
								calllogCounters.get(4)
										.toString());
					else
						views.setTextViewText(R.id.nbCountersVoicemail, "0");
				}


				// A value of 0 or more means the user tapped a counter. The description becomes
				// "label - figure plural", plus "(wait time|talk time: H:MM:SS)" when there is a
				// duration. Talk time is used only for ids 1 and 2. Any id not in the switch
				// leaves the label blank.
				if (counter_description_id >= 0) {
					String descriptionCounter = "";
					// An empty placeholder, so a type with no entry in the map ends in "no calls".
					ClassCalllogCallTypesCounters callsCount = new ClassCalllogCallTypesCounters(0, 0, 0);
					boolean isWaitTime = true; // otherwise talk time
					switch (counter_description_id) {
						case 1:
							descriptionCounter = getString(R.string.incoming_call_completed);
							isWaitTime = false;
							if (calllogCounters
									.containsKey(1))
								callsCount = calllogCounters.get(1);
							break;
						case 3:
							descriptionCounter = getString(R.string.incoming_call_missed);
							if (calllogCounters
									.containsKey(3))
								callsCount = calllogCounters.get(3);
							break;
						case 6:
							descriptionCounter = getString(R.string.incoming_call_blocked);
							if (calllogCounters
									.containsKey(6))
								callsCount = calllogCounters.get(6);
							break;
						case 2:
							descriptionCounter = getString(R.string.outgoing_call_сompleted);
							isWaitTime = false;
							if (calllogCounters
									.containsKey(2))
								callsCount = calllogCounters.get(2);
							break;
						case 5:
							descriptionCounter = getString(R.string.incoming_call_rejected);
							if (calllogCounters
									.containsKey(5))
								callsCount = calllogCounters.get(5);
							break;
						case 7:
							descriptionCounter = getString(R.string.incoming_call_answer_externally);
							if (calllogCounters
									.containsKey(7))
								callsCount = calllogCounters.get(7);
							break;
						case 100:
							descriptionCounter = getString(R.string.outgoing_call_not_answered);
							if (calllogCounters
									.containsKey(100))
								callsCount = calllogCounters.get(100);
							break;
						case 101:
							descriptionCounter = getString(R.string.outgoing_call_busy);
							if (calllogCounters
									.containsKey(101))
								callsCount = calllogCounters.get(101);
							break;
						case 103:
							descriptionCounter = getString(R.string.outgoing_call_cancelled);
							if (calllogCounters
									.containsKey(103))
								callsCount = calllogCounters.get(103);
							break;
						case 102:
							descriptionCounter = getString(R.string.outgoing_call_rejected);
							if (calllogCounters
									.containsKey(102))
								callsCount = calllogCounters.get(102);
							break;
						case 4:
							descriptionCounter = getString(R.string.voice_mail);
							if (calllogCounters
									.containsKey(4))
								callsCount = calllogCounters.get(4);
							break;
					}
					// toString() gives the shown figure, and getCounter() picks the plural form
					// from the dash-separated call_calls string.
					if (!callsCount.isEmpty()) {
						descriptionCounter = descriptionCounter
								+
								" - "
								+
								callsCount.toString()
								+
								" "
								+
								Utils.getPlurals(
										callsCount
												.getCounter(),
										getString(
												R.string.call_calls)
												.split("-"));
						if (callsCount.getDuration() > 0) {
							final long duration_length = callsCount
									.getDuration();
							long total_int = duration_length;
							// The duration is split into hours, minutes and seconds. For example,
							// 3725 gives 1 hour, leaving 125, which gives 2 minutes and 5 seconds,
							// shown as "1:02:05".
							long hours = total_int / 3600; // One hour
							total_int -= hours * 3600;
							long minutes = total_int / 60; // One minute
							total_int -= minutes * 60;
							long seconds = total_int;

							String strCALLLOG_COLUMN_DURATION = String
									.format("%d:%02d:%02d", hours, minutes,
											seconds);

							descriptionCounter = descriptionCounter
									+ " ("
									+
									(isWaitTime ?
											getString(R.string.wait_time)
											: getString(R.string.talk_time))
									+ ": "
									+ strCALLLOG_COLUMN_DURATION + ')';
						}
					} else
						descriptionCounter = descriptionCounter + " - " + getString(R.string.no_calls);

					views.setTextViewText(R.id.ll_notification_statistic_description, descriptionCounter);

					// Removing any pending reset first means only the latest tap's timer runs, so
					// every tap keeps its description for a full 3000 ms.
					mHandler.removeCallbacks(mRemoveCounterDesctiption);
					mHandler.postDelayed(mRemoveCounterDesctiption, 3000);
				} else {
					views.setTextViewText(
							R.id.ll_notification_statistic_description,
							"");
				}
			} else {
				// With statistics hidden, the description line stays visible but empty only when
				// the tiles or the buttons are shown. When both are off it is hidden as well.
				views.setViewVisibility(R.id.todayDate, View.GONE);
				views.setViewVisibility(R.id.nextDate, View.GONE);
				views.setViewVisibility(R.id.prevDate, View.GONE);
				views.setViewVisibility(R.id.ll_notification_statistic,
						View.GONE);
				views.setViewVisibility(R.id.nbDate, View.GONE);

				if (notification_app_launcher_show_widgets_quick_call == false
						&& notification_app_launcher_show_start_buttons == false) {
					views.setViewVisibility(
							R.id.ll_notification_statistic_description,
							View.GONE);
				} else {
					views.setViewVisibility(
							R.id.ll_notification_statistic_description,
							View.VISIBLE);
					views.setTextViewText(
							R.id.ll_notification_statistic_description,
							"");
				}
			}

			// The shortcut buttons open contacts, history and favourites in MainActivity, and the
			// launcher preferences screen.
			if (notification_app_launcher_show_start_buttons) {
				views.setViewVisibility(R.id.ll_notification_buttons,
						View.VISIBLE);

				views.setOnClickPendingIntent(R.id.nbContacts,
						launchContactsPendingIntent);
				views.setOnClickPendingIntent(R.id.nbHistory,
						launchHistoryPendingIntent);
				views.setOnClickPendingIntent(R.id.nbFavorites,
						launchFavoritesPendingIntent);
				views.setOnClickPendingIntent(R.id.nbSettings,
						launchNotificationAppLauncherPreferencesPendingIntent);

			} else
				views.setViewVisibility(R.id.ll_notification_buttons,
						View.GONE);

			// Tapping the header always opens the launcher preferences, whatever sections are
			// shown.
			views.setOnClickPendingIntent(R.id.ll_notification_header,
					launchNotificationAppLauncherPreferencesPendingIntent);

			// When all three sections are off, the title combines the app name and the launcher
			// title. On API 28+ without minimum priority, the zero layout replaces both views and
			// VISIBILITY_SECRET hides the notification on the lock screen.
			if (notification_app_launcher_show_start_buttons == false
					&& notification_app_launcher_show_widgets_quick_call == false
					&& notification_app_launcher_show_widget_call_statistics == false) {
				views.setTextViewText(R.id.nbTitle,
						getString(R.string.agcontacts) + "  •  "
								+ getString(
								R.string.application_launcher_in_status_bar_title));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
						&& !application_launcher_minimum_notification_priority) {

					RemoteViews viewsZero = new RemoteViews(getPackageName(),
							R.layout.launcher_notification_zero_layout);

					notification.bigContentView = viewsZero;
					notification.contentView = viewsZero;

					notification.visibility = Notification.VISIBILITY_SECRET;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// On API 26 and 27, or with minimum priority on API 28+, the full layout
					// serves as both the collapsed and the expanded view. Below API 26 only the
					// expanded view is replaced.
					notification.contentView = views;
					notification.bigContentView = views;
				} else
					notification.bigContentView = views;

			} else {
				// With any section shown, only the expanded view is custom, and the collapsed view
				// keeps the builder's standard content.
				views.setTextViewText(R.id.nbTitle,
						getString(R.string.agcontacts));
				notification.bigContentView = views;
			}
		}

		// Minimum priority applies to the launcher only from API 17 to 25. From API 26 the
		// channel's importance governs this instead.
		if (!isMissedCallsNotification
				&& application_launcher_minimum_notification_priority
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notification.priority = Notification.PRIORITY_MIN;
		}

		// On API 24+ devices whose Build.MANUFACTURER matches the checked name, and unless
		// "missed_calls_counter_icon" is "0", the count is set by reflection on an
		// extraNotification field. If that field or its method is missing, the exception is
		// swallowed and the notification is returned unchanged.
		if (isMissedCallsNotification
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
				&& !PreferenceManager.getDefaultSharedPreferences(this)
				.getString("missed_calls_counter_icon", "1").equals("0")) {
			try {
				Field field = notification.getClass().getDeclaredField(
						"extraNotification");
				Object extraNotification = field.get(notification);
				Method method = extraNotification.getClass()
						.getDeclaredMethod("setMessageCount", int.class);
				method.invoke(extraNotification, missed_calls_counter);
			} catch (Exception e) {
			}
		}
		return notification;
	}

	/**
	 * All three preferences default to true, and each one can turn the feature off on its own.
	 */
	private boolean canRemoveNotificationsOnTheFly() {
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// General lock to removing notifications on the fly
		return preferences.getBoolean("direct_reset_notifications", true)
				// Only when show missed calls notifications
				&& preferences.getBoolean(
				"notifications_about_missed_calls_in_status_bar", true)
				// Lock to whole subfeature
				&& preferences.getBoolean(
				"remove_missed_call_notifications_on_the_fly", true);
	}

	/**
	 * Below API 26 this is always true. From API 26 it is false only when the channel exists and
	 * the user has blocked it (IMPORTANCE_NONE); a channel that doesn't exist yet counts as
	 * enabled.
	 */
	private boolean isNotificationsEnabledForChannel(final NotificationManager mNotificationManager,
	                                                 boolean isMissedCallsNotification) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return true;
		NotificationChannel mChannel = mNotificationManager
				.getNotificationChannel(getNotificationChannelID(isMissedCallsNotification));
		return !(mChannel != null && mChannel.getImportance() == NotificationManager.IMPORTANCE_NONE);
	}

	/**
	 * Re-posts the launcher on id 101 while its preference is on. When the preference is off, only
	 * the flag is cleared; an already posted launcher is not cancelled here.
	 */
	private void updateAppLauncherNotification(int counter_description_id,
	                                           long statistic_date) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null)
			return;

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"application_launcher_in_status_bar", true)) {
			mAppLauncherNotifyShowed = true;
			mNotificationManager.notify(101, buildAppLauncherNotification(
					counter_description_id, statistic_date));
		} else {
			mAppLauncherNotifyShowed = false;
		}
	}

	/**
	 * Used only on API 26+. Id 102 carries missed calls. A count of 0, a missing call-log
	 * permission or a disabled preference cancels 102, but only if this service had shown it.
	 */
	private void updateMissedCallsNotification(int missed_calls_counter,
		                                   int counter_description_id, long statistic_date) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null)
			return;

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"notifications_about_missed_calls_in_status_bar", true)) {
			// Check can read calllog
			if (missed_calls_counter > 0
					&& !Permissions.checkReadCalllogPermission(this))
				missed_calls_counter = 0;

			if (missed_calls_counter == 0) {
				if (mMissedCallsNotifyShowed) {
					mMissedCallsNotifyShowed = false;
					mNotificationManager.cancel(102);
				}
			} else {
				mMissedCallsNotifyShowed = true;
				mNotificationManager.notify(
					102,
					buildMissedCallsNotification(
						missed_calls_counter, counter_description_id, statistic_date));
			}
		} else {
			if (mMissedCallsNotifyShowed) {
				mMissedCallsNotifyShowed = false;
				mNotificationManager.cancel(102);
			}
		}
	}

	/**
	 * Used below API 26, where id 101 carries whichever notification applies. With the launcher
	 * on: missed calls if the count is above 0, otherwise the launcher. With the launcher off:
	 * missed calls if the count is above 0 and that preference is on, otherwise nothing.
	 */
	private void updateNotification(int missed_calls_counter,
		                        int counter_description_id, long statistic_date) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null)
			return;

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"application_launcher_in_status_bar", true)) {

			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"notifications_about_missed_calls_in_status_bar", true)) {

				// Check can read calllog
				if (missed_calls_counter > 0
						&& !Permissions.checkReadCalllogPermission(this))
					missed_calls_counter = 0;

				// Always remove old notification
				mNotificationManager.cancel(101);

				if (missed_calls_counter == 0) {
					mNotificationManager.notify(
							101,
							buildAppLauncherNotification(
									counter_description_id,
									statistic_date));
				} else {
					mNotificationManager.notify(
							101,
							buildMissedCallsNotification(
									missed_calls_counter,
									counter_description_id,
									statistic_date));
				}
			} else {
				// Always remove old notification
				mNotificationManager.cancel(101);
				mNotificationManager.notify(101, buildAppLauncherNotification(
						counter_description_id, statistic_date));
			}
		} else {
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"notifications_about_missed_calls_in_status_bar", true)) {
				// Check can read calllog
				if (missed_calls_counter > 0
						&& !Permissions.checkReadCalllogPermission(this))
					missed_calls_counter = 0;

				if (missed_calls_counter == 0) {
					mNotificationManager.cancel(101);
				} else {
					// Always remove old notification
					mNotificationManager.cancel(101);
					mNotificationManager.notify(
							101,
							buildMissedCallsNotification(
									missed_calls_counter,
									counter_description_id,
									statistic_date));
				}
			} else {
				mNotificationManager.cancel(101);
			}
		}
	}

	/**
	 * Registered in onCreate for the app's receiver-event and call-processor actions, not exported
	 * from API 33. The callback runs on the main thread, so it and the call-log observer never run
	 * at the same time.
	 */
	class DBServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				// A call's refined type (busy, rejected, blocked...) goes on its row of the call log,
				// where the lists and the launcher's counters read it, now or once the host writes the row;
				// the host logs a plain missed call as one
				ClassCallProcessorItem callProcessorItem = intent.getParcelableExtra(ClassCallProcessorItem.class.getCanonicalName());
				// The observer runs right away, so a row that already exists is typed immediately.
				// Otherwise the event waits in the list for the next call-log change.
				if (callProcessorItem != null && callProcessorItem.type != CallProcessor.INCOMING_CALL_MISSED_TYPE) {
					callEventsWithoutRow.add(callProcessorItem);
					calllogObserver.onChange(false);
				}
				String extraCommand = intent.getStringExtra("command");
				if (extraCommand != null) {
					// A sender that omits "counter" sets the count to 0. The delete and statistics
					// intents built in buildNotification omit it. An omitted date or description
					// becomes -1, which means today with no description.
					if (extraCommand.equals("missedcallscounter")) {
						int oldmMissedCallsCounter = mMissedCallsCounter;

						mMissedCallsCounter = intent.getIntExtra("counter", 0);
						int counter_description_id = intent.getIntExtra(
								"counter_description_id", -1);
						long statistic_date = intent.getLongExtra(
								"statistic_date", -1); // -1 get default value

						// Start to notify about missed call
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							// On API 26+ the launcher shows the requested day and description, and
							// missed calls on id 102 are refreshed with the plain defaults. The
							// listener check is sent only when a count is shown or cleared.
							if (mAppLauncherNotifyShowed)
								updateAppLauncherNotification(counter_description_id, statistic_date);
							if (mMissedCallsCounter > 0) {
								sendStatusBarNotificationListeterCheckConnected();
								updateMissedCallsNotification(
										mMissedCallsCounter,
										-1, -1);
							} else {
								if (mMissedCallsNotifyShowed) {
									sendStatusBarNotificationListeterCheckConnected();
									updateMissedCallsNotification(
											mMissedCallsCounter,
											-1, -1);
								}
							}
						} else {
							// Below API 26 a positive count leaves the foreground so id 101 can
							// show missed calls through notify, provided missed-call notifications
							// are on.
							if (mMissedCallsCounter > 0) {
								// Ask the notification listener to check its connection
								sendStatusBarNotificationListeterCheckConnected();

								// Turn off foreground notification
								if (PreferenceManager.getDefaultSharedPreferences(
										context).getBoolean(
										"notifications_about_missed_calls_in_status_bar",
										true)) {
									if (isForegroundServiceState())
										setForegroundServiceState(false, false);
								}
								updateNotification(mMissedCallsCounter,	counter_description_id,
										statistic_date);
							} else {
								// Show foreground notification only once
								if (!isForegroundServiceState()) {
									// Ask the notification listener to check its connection
									sendStatusBarNotificationListeterCheckConnected();
									// Turn on foreground notification
									setForegroundServiceState(true, false);

									if (!PreferenceManager
											.getDefaultSharedPreferences(
													context)
											.getBoolean(
													"application_launcher_in_status_bar",
													true)
											&& oldmMissedCallsCounter != mMissedCallsCounter) {
										updateNotification(
												mMissedCallsCounter,
												counter_description_id,
												statistic_date);
									}
								} else
									updateNotification(
											mMissedCallsCounter,
											counter_description_id,
											statistic_date);
							}
						}
					} else if (extraCommand.equals("startforeground"))
						setForegroundServiceState(true, true);
					else if (extraCommand.equals("stopforeground"))
						setForegroundServiceState(false, false);
					else if (extraCommand.equals("updatesettings")) {
						// Preferences are reloaded before anything is rebuilt, so the
						// notifications pick up the new layout options, colours and call types.
						setPreferences();

						mMissedCallsCounter = intent.getIntExtra("counter", 0);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							if (mAppLauncherNotifyShowed)
								updateAppLauncherNotification(-1, -1);

							updateMissedCallsNotification(mMissedCallsCounter, -1, -1);
						} else {
							updateNotification(mMissedCallsCounter, -1, -1);
						}
					}
				}
			}
		}
	}

	private DBServiceReceiver dbservicereciver;

	/** Call events whose row the host had not written to the call log when they came. */
	private final ArrayList<ClassCallProcessorItem> callEventsWithoutRow = new ArrayList<ClassCallProcessorItem>();

	/** Gives the waiting call events their rows once the host writes them, and counts them in the launcher. */
	private final ContentObserver calllogObserver = new ContentObserver(mHandler) {
		// Runs on mHandler's thread for any change under the call log, and also directly from the
		// receiver. An event stays queued until setCalllogItemType returns true for it. The
		// notifications are rebuilt only when at least one event was written, so an empty list or
		// no match does nothing.
		@Override
		public void onChange(boolean selfChange) {
			boolean typed = false;
			for (Iterator<ClassCallProcessorItem> events = callEventsWithoutRow.iterator(); events.hasNext(); ) {
				ClassCallProcessorItem event = events.next();
				if (dbContacts.setCalllogItemType(event.number, event.date, event.type)) {
					events.remove();
					typed = true;
				}
			}
			if (!typed)
				return;
			// Below API 26 the shared id 101 is rebuilt with the current count. From API 26 only
			// the launcher is rebuilt, and only while it is shown.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				updateNotification(mMissedCallsCounter, -1, -1);
			else if (mAppLauncherNotifyShowed)
				updateAppLauncherNotification(-1, -1);
		}
	};

	/**
	 * Without every permission the service stops at once and nothing below runs. Otherwise the
	 * order matters: the channel names and preferences come before any notification is built,
	 * dbContacts before the image loader and dial rules, and the receiver and observer before
	 * DBContactsInitDone.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		if (!Permissions.checkProgramAllPermissions(this, true)) {
			Utils.writeLog('e', false, TAG, "DBService No permissions... stop self...");
			stopSelf();
		} else {
			// Set before anything can call buildNotification, because an API 26+ channel takes its
			// name from these at creation time.
			mNotificationChannelNameDefault = getString(R.string.application_launcher_in_status_bar_title);
			mNotificationChannelNameMissedCalls = getString(R.string.missed_calls_notifications_title);

			// Get Preferences
			setPreferences();

			// Init db
			dbContacts = DBContacts.getInstance(this);

			// Init image loader
			imageLoader = new LVImageLoader(this, 0);
			// Fills the memory cache up front, so the missed-calls large icon can be taken from it
			// by contact id.
			imageLoader.ForceFillMemoryCache();

			dbservicereciver = new DBServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
			filter.addAction("ru.lanlaren.acontactnexttrial.CALLPROCESSOR");
			// The three-argument registerReceiver exists only from API 26, and the flag matters
			// only from API 33, so older levels use the two-argument form.
			if (Build.VERSION.SDK_INT >= 33)
				registerReceiver(dbservicereciver, filter, RECEIVER_FLAG_NOT_EXPORTED);
			else
				registerReceiver(dbservicereciver, filter);
			// Registering with notifyForDescendants true means a change anywhere under
			// CallLog.CONTENT_URI triggers calllogObserver.
			getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, calllogObserver);

			dbContacts.DBContactsInitDone();
			// Created last because it needs the initialized dbContacts.
			dialRules = new DialRules(this, dbContacts);
		}
	}

	/**
	 * Activity --> service
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Dropping the pending description reset stops it from rebuilding a notification after the
		// service is gone.
		mHandler.removeCallbacks(mRemoveCounterDesctiption);
		try {
			// Both unregistrations share one try, and a failure is only logged.
			unregisterReceiver(dbservicereciver);
			getContentResolver().unregisterContentObserver(calllogObserver);
		} catch (Exception e) {
			Utils.writeLog('e', false, TAG, "close " + e.toString());
		}
		// Close database helper
		try {
			if (dbContacts != null)
				dbContacts.close();
		} catch (Exception e) {
			Utils.writeLog('e', false, TAG, "close " + e.toString());
		}

		// Try register to alarm manager only if all permissions is ok
		if (Permissions.checkProgramAllPermissions(this, true)) {
			// Schedule service restart
			try {
				AlarmManager alm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				Intent intent;
				intent = new Intent(this, DBService.class);
				intent.setAction("ru.lanlaren.acontactnexttrial.dbserviceaction.startforeground");
				intent.setData(Uri.parse(intent
						.toUri(Intent.URI_INTENT_SCHEME)));

				// An RTC alarm 100 ms later starts the service with the startforeground action.
				// onStartCommand then brings it back to the foreground and recounts missed calls.
				// Because the intent's data is its own URI, this PendingIntent is kept apart from
				// other service intents.
				alm.set(AlarmManager.RTC,
						System.currentTimeMillis() + 100,
						PendingIntent.getService(this, 0, intent, 0));

			} catch (Exception e) {
				Utils.writeLog('e', false, TAG, "close " + e.toString());
			}
		}
		super.onDestroy();
		stopSelf();
	}

	/**
	 * Broadcasts the "checkconnected" command to the app's status-bar notification component. The
	 * receiver calls this before showing or clearing missed calls. A failure to send is only
	 * logged.
	 */
	private void sendStatusBarNotificationListeterCheckConnected() {
		// Ask the notification listener to check its connection
		try {
			Intent i = new Intent(
					"ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_SERVICE");
			i.putExtra("command", "checkconnected");
			sendBroadcast(i);
		} catch (Exception e) {
			Utils.writeLog('e', false, false, TAG,
					"sendStatusBarNotificationListeterCheckConnected: "
							+ e.toString());
		}
	}
}
