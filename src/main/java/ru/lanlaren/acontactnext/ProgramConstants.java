/*
 * Fixed strings and numbers shared across the app: a storage folder name, event and action
 * strings, widget preference key prefixes, notification channel and notification IDs, activity
 * result codes and exported file suffixes. Nothing here is computed, since every member is a
 * compile-time constant. A changed value must therefore match every place where the old text was
 * written or compared.
 */
package ru.lanlaren.acontactnext;

/**
 * General aContactNext constants
 */
public class ProgramConstants {
	/**
	 * Literal folder name rather than a translatable resource, so the name stays the same in every
	 * locale; editing it points at a different folder than one created under the old name.
	 */
	public static final String PATH_ACONTACTNEXT_STORAGE_FOLDER	= "aContactNext"; //DO NOT INTERNATIONALIZE!
	
	/**
	 * Each action string is matched by its exact text, so two constants with equal values could
	 * not be told apart and every value here must stay distinct.
	 */
	public static final String CALLPROCESSOR_EVENT = "ru.lanlaren.acontactnexttrial.CALLPROCESSOR"; 
	public static final String RELOADLIST_EVENT = "ru.lanlaren.acontactnexttrial.RELOADLIST"; 	
	public static final String STATUS_BAR_NOTIFICATION_SERVICE_EVENT = "ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_SERVICE";
	public static final String STATUS_BAR_NOTIFICATION_LISTENER_EVENT = "ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_LISTENER";
	public static final String CALL_RECEIVER_EXTERNAL_VIBRATE_EVENT = "ru.lanlaren.acontactnext.CALL_RECEIVER_EXTERNAL_VIBRATE_EVENT";
	public static final String DB_SERVICE_RECEIVER_EVENT = "ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT"; 
	/**
	 * Prefixes for preference keys; editing one changes every key that is built from it.
	 */
	public static final String WIDGET_CONTACT_PREFERENCES_PREFIX = "contact_appwidget_";
	public static final String WIDGET_NOTIFICATION_PREFERENCES_PREFIX = "notification_appwidget_";	
	public static final String SBNL_SERVICE_RECONNECT_EVENT = "ru.lanlaren.acontactnexttrial.SBNL_SERVICE_RECONNECT_EVENT";
	public static final String CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS = "ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS";
	public static final String INCALLUI_LAUNCH_ANSWER_ACTION = "ru.lanlaren.acontactnexttrial.incallui_answer";	
	public static final String INCALLUI_LAUNCH_REJECT_ACTION = "ru.lanlaren.acontactnexttrial.incallui_reject";
	public static final String INCALLUI_LAUNCH_SMS_ACTION = "ru.lanlaren.acontactnexttrial.incallui_sms";
	/**
	 * Double-click interval, held as a plain int with no unit attached.
	 */
	public static final int DOUBLE_CLICK_DELAY = 350;	
	public final static int MAX_DUALSIM_SLOT_NUMBER = 70;

	/**
	 * Notification channel identifiers, one per kind of notification; they are IDs, not
	 * user-visible names.
	 */
	public static final String mAppLauncherNotificationChannelID = "defaut";	
	public static final String mMissedCallsNotificationChannelID = "missed_calls";
	public static final String mSBNLNotificationChannelID = "sbnl";	 
	public static final String mInCallUINotificationChannelID = "incallui";	
	public static final String mInCallUINotificationChannelIncomingCallID = "incallui_incoming";	
	public static final String mInCallUINotificationChannelOutgoingCallID = "incallui_outgoing";		
	/**
	 * @see Activity.onActivityResult
	 */
	public static final int ACTIVITY_RESULT_CODE_REFRESH = 2;
	/**
	 * These continue the numbering after ACTIVITY_RESULT_CODE_REFRESH, and each must differ from
	 * the others and from the platform codes RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER.
	 */
	public static final int ACTIVITY_RESULT_CODE_SET_GROUPS_FILTER = 3;
	public static final int ACTIVITY_RESULT_CODE_ERROR = 4;
	
	/**
	 * Several of these end in .zip, so only the full compound suffix tells, for example, a theme
	 * archive from a settings archive.
	 */
	public static final String FILES_SETTINGS_BACKUP_EXT = ".acn.settings.zip"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_SETTINGS_FONTS_EXT = ".acn.fonts.xml"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_SETTINGS_COLORS_EXT = ".acn.colors.xml"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_SETTINGS_BACKGROUNDS_EXT = ".acn.grounds.xml"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_SETTINGS_OTHER_EXT = ".acn.other.xml"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_THEME_EXT = ".acn.theme.zip"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_ICONSET_EXT = ".acn.iconset.zip"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_CALLOG_BACKUP_EXT = ".acn.callog.zip"; //DO NOT INTERNATIONALIZE!
	public static final String FILES_CONFIG_EXT = ".acn.config.zip"; //DO NOT INTERNATIONALIZE!

	/**
	 * Database service actions
	 */
	public interface DBSERVICE_ACTION {
		/**
		 * Interface fields are implicitly public static final, so the repeated modifiers change
		 * nothing.
		 */
		public static final String MAIN_ACTION = "ru.lanlaren.acontactnexttrial.dbserviceaction.main"; //DO NOT INTERNATIONALIZE!
		public static final String STARTFOREGROUND_ACTION = "ru.lanlaren.acontactnexttrial.dbserviceaction.startforeground"; //DO NOT INTERNATIONALIZE!
		public static final String STOPFOREGROUND_ACTION = "ru.lanlaren.acontactnexttrial.dbserviceaction.stopforeground"; //DO NOT INTERNATIONALIZE!
		public static final String CLICK_WIDGET_ACTION = "ru.lanlaren.acontactnexttrial.dbserviceaction.clickwidget"; //DO NOT INTERNATIONALIZE!
		public static final String CALL_NUMBER_ACTION = "ru.lanlaren.acontactnexttrial.call_contact";
		public static final String RECALL_NUMBER_ACTION = "ru.lanlaren.acontactnexttrial.recall_contact";
		public static final String MESSAGE_NUMBER_ACTION = "ru.lanlaren.acontactnexttrial.message_contact";
		public static final String LAUNCH_APP_ON_BOOT_ACTION = "ru.lanlaren.acontactnexttrial.launchapponboot";
		public static final String LAUNCH_APP_HIDDEN_ACTION = "ru.lanlaren.acontactnexttrial.launchapphidden";
		public static final String LAUNCH_FAVORITES_ACTION = "ru.lanlaren.acontactnexttrial.favorites";	
		public static final String LAUNCH_CONTACTS_ACTION = "ru.lanlaren.acontactnexttrial.contacts";	
		public static final String LAUNCH_HISTORY_ACTION = "ru.lanlaren.acontactnexttrial.history";	
		public static final String LAUNCH_MARK_AS_VIEWED_ACTION = "ru.lanlaren.acontactnexttrial.markasviewed";	
	}

	/**
	 * Database Service notification ID
	 */
	public interface DBSERVICE_NOTIFICATION_ID {
		/**
		 * Four distinct values, 101 to 104; a new notification ID should avoid them so it does not
		 * collide with an existing one.
		 */
		public static final int FOREGROUND_SERVICE = 101;
		public static final int MISSED_CALLS_SERVICE = 102;
		public static final int SBNL_SERVICE = 103;
		public static final int INCALLUI_SERVICE = 104;
	}
}
