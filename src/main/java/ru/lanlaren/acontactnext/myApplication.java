/*
 * Sets up process-wide static state when the app process starts, then serves it to the rest of the
 * program. onCreate stores the application context, picks the call-log URI, decides whether the
 * default-phone-app API is used and whether precise call state can be read, registers the call
 * receiver, and seeds the default preferences file from a raw resource. It then applies a language
 * forced in the settings, loads theme and configuration ids, and shows a one-time startup message.
 * The order matters: mAppContext and DEFAULT_CONFIGURATION_ID must be set before getThemeId runs,
 * and initSettings must run before the default preferences are first read.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.multidex.MultiDex;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class myApplication extends Application {
	/**
	 * Set at the start of onCreate and null before it; getThemeId and setThemeId dereference it.
	 */
	private static Context mAppContext;
	
	private final static String LOG_TAG = myApplication.class.getSimpleName();

	/**
	 * A 32-bit hash of DEFAULT_CONFIGURATION_NAME computed in onCreate, so it is the same on every
	 * start; it stays 0 until then.
	 */
	public static int DEFAULT_CONFIGURATION_ID;
	public static final String DEFAULT_CONFIGURATION_NAME = "AGContacts";

	public static float metricsDensity = 0;
	public static boolean useHDPIIconsSet = true;


	/**
	 * Set to 1 when the active language code is "ru" and to 0 for any other language.
	 */
	public static int mPluralsRule = 0;
	
	/**
	 * Captured in onCreate before any forced locale is applied, so ChangeLanguage can go back to
	 * the system language later.
	 */
	public static String sDefaultSystemLocaleLanguage;
	public static String sProgramLocaleCountry;
	public static String sProgramLocaleLanguage;
	
	public static int mConfigurationId;
	public static String mConfigurationName;

	/**
	 * Ids of -1 mean the value is not stored yet in the "THEMES" preferences.
	 */
	public static int mThemeId;
	public static String mThemeName;

	public static int mThemePreferencesId;
	public static String mThemePreferencesName;
	
	/**
	 * Both are built lazily by setupActivity and may point to the same instance.
	 */
	public static ThemeDrawables themeDrawables;

	public static ThemeDrawables themeDrawablesPreferences;
  
	/**
	 * True only on SDK 21 or newer when READ_PRECISE_PHONE_STATE is granted to the app.
	 */
	public static boolean precise_call_state_receiver;
	
	public static boolean missed_call_detected = false;

	public static int screen_orientation_mode;
	
	public static Toast mPreferencesLaunchToast;

	// Debug logging of the web-service lookups (DebugLog)
	public static boolean debugLogging = false;

	// True while one of the app's screens is in the foreground
	public static boolean activityVisible = false;
	
	/**
	 * Non-null only while the settings force a language that differs from the system one;
	 * onConfigurationChanged applies it again.
	 */
	private Locale locale = null;
	
	@Override
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    // Installed in attachBaseContext so the secondary dex files load before onCreate or any
	    // class from them is used.
	    MultiDex.install(this);
	}

	public static Context getContext() {
		return mAppContext;
	}
	
	public static void setMetricsDensity(float _metricsDensity) {
		metricsDensity = _metricsDensity;
		// Density below 2 selects the HDPI icon set: 1.5 gives true, while 2.0 and 3.0 give false.
		useHDPIIconsSet = metricsDensity < 2;
	}
	
	
	/**
	 * Reads three id/name pairs, using -1 for missing ids. When all three ids are missing, the
	 * defaults are written in one commit. Otherwise each missing group is filled on its own. The
	 * main theme is fixed first because the settings theme copies mThemeId and mThemeName: a
	 * stored main theme X with no settings theme makes the settings theme X as well.
	 */
	public static void getThemeId() {
		SharedPreferences pref = mAppContext.getSharedPreferences("THEMES", MODE_PRIVATE);
		mThemeId = pref.getInt("PREF_THEME_ID", -1);
		mThemeName = pref.getString("PREF_THEME_NAME", "Grey.Light");
		mThemePreferencesId = pref.getInt("PREF_THEME_PREFERENCES_ID", -1);
		mThemePreferencesName = pref.getString("PREF_THEME_PREFERENCES_NAME", mThemeName);
		mConfigurationId = pref.getInt("PREF_CONFIGURATION_ID", -1);
		mConfigurationName = pref.getString("PREF_CONFIGURATION_NAME", DEFAULT_CONFIGURATION_NAME);
		if (mThemeId == -1 && mThemePreferencesId == -1 && mConfigurationId == -1) {
			setThemeId(R.style.MainTheme_Grey_Light, "Grey.Light", R.style.MainTheme_Grey_Light, "Grey.Light", DEFAULT_CONFIGURATION_ID, DEFAULT_CONFIGURATION_NAME);
		} else {
			if (mThemeId == -1 ) {
				setThemeId(R.style.MainTheme_Grey_Light, "Grey.Light");
			}
			if (mThemePreferencesId == -1 ) {
				setThemePreferencesId(mThemeId, mThemeName);
			}
			if (mConfigurationId == -1 ) {
				setConfigurationId(DEFAULT_CONFIGURATION_ID, DEFAULT_CONFIGURATION_NAME);
			}
		}
	}

	/**
	 * These three wrappers pass -1 for the other two groups, so setThemeId writes only the one
	 * group.
	 */
	private static void setThemeId(int themeID, String themeName) {
		setThemeId(themeID, themeName, -1, "", -1, "");
	}

	private static void setThemePreferencesId(int themeID, String themeName) {
		setThemeId(-1, "", themeID, themeName, -1, "");
	}
	
	private static void setConfigurationId(int _id, String _name) {
		setThemeId(-1, "", -1, "", _id, _name);
	}

	/**
	 * Only groups whose id is not -1 are stored and mirrored into the static fields, and commit
	 * runs only if something changed. Because -1 marks a skipped group, -1 itself can never be
	 * stored as an id.
	 */
	public static void setThemeId(int themeID, String themeName, int themePreferencesID, String themePreferencesName, int configurationID, String configurationName) {
		SharedPreferences.Editor prefeditor = mAppContext.getSharedPreferences("THEMES", MODE_PRIVATE).edit();
		boolean bNeedCommit = false;
		if (themeID != -1) {
			prefeditor.putInt("PREF_THEME_ID", themeID);
			prefeditor.putString("PREF_THEME_NAME", themeName);
			mThemeId = themeID;
			mThemeName = themeName;
			bNeedCommit = true;
		}
		if (themePreferencesID != -1) {
			prefeditor.putInt("PREF_THEME_PREFERENCES_ID", themePreferencesID);
			prefeditor.putString("PREF_THEME_PREFERENCES_NAME", themePreferencesName);
			mThemePreferencesId = themePreferencesID;
			mThemePreferencesName =  themePreferencesName;
			bNeedCommit = true;
		}
		if (configurationID != -1) {
			prefeditor.putInt("PREF_CONFIGURATION_ID", configurationID);
			prefeditor.putString("PREF_CONFIGURATION_NAME", configurationName);
			mConfigurationId = configurationID;
			mConfigurationName = configurationName;
			bNeedCommit = true;
		}
		if (bNeedCommit) {
			prefeditor.commit();
		}
	}
	
	
	/**
	 * A system configuration change would reset the resources to the system language. When a
	 * language is forced, it is applied again on a copy of newConfig. Otherwise the statics follow
	 * the new system locale.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		if (locale != null)
		{
			Configuration config = new Configuration(newConfig);
			config.locale = locale;
			Locale.setDefault(locale);
			sProgramLocaleCountry = locale.getCountry();
			sProgramLocaleLanguage = locale.getLanguage();
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			setPluralsRule();
		} else {
			sProgramLocaleCountry = newConfig.locale.getCountry();
			sProgramLocaleLanguage = newConfig.locale.getLanguage();
			setPluralsRule(newConfig.locale);
		}

	}
	  
	  private void setPluralsRule() {
		  setPluralsRule(locale);
	  }
	  
	  /**
	   * Only the language code is checked: "ru" gives 1, while "uk" or "en" gives 0.
	   */
	  private void setPluralsRule(Locale _locale) {
		  mPluralsRule = 0;
		  if (_locale.getLanguage().equals("ru")) {
			  mPluralsRule = 1;
		  }
	  }


	private String getPreferencesFileName() {
		return getPackageName()+"_preferences.xml";
	}
	
	/**
	 * The file the default SharedPreferences of PreferenceManager reads:
	 * dataDir/shared_prefs/<package>_preferences.xml.
	 */
	private String getSettingsFilePath() {
		return getApplicationInfo().dataDir+"/shared_prefs/"+getPreferencesFileName(); 		
	}
	
	/**
	 * Acts only when the preferences file is absent. It creates the directory and copies the raw
	 * default preferences in 1024-byte chunks. An existing file is left untouched, so user
	 * settings survive. Any exception is swallowed.
	 */
	private boolean initSettings() {
		try {
			File settingsFile = new File(getSettingsFilePath());
			if (!settingsFile.exists()) {
				if (!settingsFile.getParentFile().exists()) {
					settingsFile.getParentFile().mkdirs();
				}
				if (!settingsFile.exists()) {
					settingsFile.createNewFile();
				}
				InputStream is = getResources().openRawResource(R.raw.default_program_preferences);
				FileOutputStream fout = new FileOutputStream(settingsFile);
		        byte[] buffer = new byte[1024];
		        int count=-1;
		        while ((count = is.read(buffer)) != -1)
		        {
		            fout.write(buffer, 0, count);
		        }
				fout.close();
				is.close();
				return false;
			}
			return false;
		} catch (Exception e) {}
		return false;
	}

	public void onCreate() {
		mAppContext = getApplicationContext();
		DEFAULT_CONFIGURATION_ID = StringUtils.generateStringHash32(DEFAULT_CONFIGURATION_NAME);
		
		setCalllogUri();
		
		//отключаем API приложения телефона по умолчанию по файлу-флагу или на honor/huawei с SDK <= 24
		if (!Permissions.setNotSupportDefaultPhoneAppAPI(false)) {
			if ((new File(Utils.setDataFilesDir()+"/technical_problem_please_do_not_check_default_phone_app")).exists())   {
				Permissions.setNotSupportDefaultPhoneAppAPI(true);
			}
			// The brand is trimmed and lower-cased before comparing, and only SDK 24 or lower is
			// affected.
			if ((android.os.Build.BRAND.trim().toLowerCase().equals("honor") || android.os.Build.BRAND.trim().toLowerCase().equals("huawei")) && Build.VERSION.SDK_INT <= 24) {
				Permissions.setNotSupportDefaultPhoneAppAPI(true);
			}
		}
		
		if (android.os.Build.VERSION.SDK_INT < 21) {
			precise_call_state_receiver = false;
		} else {
			precise_call_state_receiver = !(checkCallingOrSelfPermission("android.permission.READ_PRECISE_PHONE_STATE") != PackageManager.PERMISSION_GRANTED);
		}
		// The call receiver reads the blocked numbers again whenever ActivityBlockedNumbers saves them
		registerReceiver(new CallReceiver(), new IntentFilter(ProgramConstants.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS));
		
		// Must come before getDefaultSharedPreferences below, so the copied defaults are what that
		// call loads.
		initSettings();
		
		//получаем настройки
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    String stringStartupMessage = settings.getString("application_show_startup_message","");
	    screen_orientation_mode = Integer.parseInt(settings.getString("screen_orientation_mode", "0"));
		//продолжаем инит
		super.onCreate();
		mPluralsRule = 0;
		Configuration config = getBaseContext().getResources().getConfiguration();
		sDefaultSystemLocaleLanguage = config.locale.getLanguage();
		String lang = settings.getString("pref_language", "System");
		// A forced language is applied only when it is not "System" and differs from the current
		// one. For example, "en" on a "ru" system sets locale to en and the plurals rule to 0. A
		// value equal to the system language keeps locale null, so later changes follow the
		// system.
		if (!"System".equals(lang) && !config.locale.getLanguage().equals(lang) )
		{
			locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			sProgramLocaleCountry = locale.getCountry();
			sProgramLocaleLanguage = locale.getLanguage();
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			setPluralsRule();
		} else {
			sProgramLocaleCountry = config.locale.getCountry();
			sProgramLocaleLanguage = config.locale.getLanguage();
			setPluralsRule(config.locale);
		}
		// Runs after mAppContext and DEFAULT_CONFIGURATION_ID are set, since it reads and may
		// write them.
		getThemeId();
		//если выставлено уведомление при старте то показываем 
		if (stringStartupMessage.length() > 0) {
			// The message is cleared and committed before it is shown, so it appears on one start
			// only.
			settings.edit().putString("application_show_startup_message", "").commit();
	        // Posted to the main looper so the toast is created on the UI thread; the message is
	        // rendered as HTML, and failures are ignored.
	        Handler handler = new Handler(Looper.getMainLooper()) ;
	        handler.post(
	                new Runnable() {
	                    public void run() {
	                    	    try {
	    		                ToastCompat.makeText(myApplication.this.getApplicationContext(),
	    		                				 Html.fromHtml(stringStartupMessage),
	    		                				 Toast.LENGTH_LONG).show() ;
	                    	    } catch (Exception e) {}
	                    }
	                }
	        ) ;
		}
	}
	
	/**
	 * Chosen by setCalllogUri in onCreate; null before that.
	 */
	static Uri mCallLogCallsCONTENT_URI = null;
	
	/**
	 * On SDK 23 or newer for one brand, probes an alternate provider with a query. A null cursor
	 * or any exception falls back to CallLog.Calls.CONTENT_URI, and the cursor is closed in
	 * finally.
	 */
	private void setCalllogUri() {
    	//на Samsung с Android 6+ пробуем провайдер content://logs/call, иначе стандартный CallLog
		if (Build.VERSION.SDK_INT >= 23) {
			if (Build.BRAND.toLowerCase().equals("samsung")) {
				mCallLogCallsCONTENT_URI = Uri.parse("content://logs/call");
				Cursor mCursor = null;
    			try {
    				mCursor = getContentResolver().query(mCallLogCallsCONTENT_URI, null, null, null, null);
    				if (mCursor != null) {
    					mCursor.moveToFirst();
    				} else {
    	    	    	mCallLogCallsCONTENT_URI = CallLog.Calls.CONTENT_URI;
    				}
    			} catch (Exception e) {
    				mCallLogCallsCONTENT_URI = CallLog.Calls.CONTENT_URI;
    			} finally {
    				if (mCursor != null) 
    					mCursor.close();
    			}
			} else {
				mCallLogCallsCONTENT_URI = CallLog.Calls.CONTENT_URI;
			}
		} else {
			mCallLogCallsCONTENT_URI = CallLog.Calls.CONTENT_URI;
		}
		
	}
	
	public static Uri getCalllogUri() {
		return mCallLogCallsCONTENT_URI;
	}
	
	/**
	 * Clears the forced locale, then treats "System" as the language captured at startup. For
	 * example, with a "ru" system and "en" active, choosing System gives "ru", which differs from
	 * "en", so ru is applied and locale is nulled again. When the language already matches, only
	 * the statics and plurals rule are refreshed.
	 */
	public void ChangeLanguage() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		Configuration config = getBaseContext().getResources().getConfiguration();
		if (locale != null) 
			locale = null;
		String lang = settings.getString("pref_language", "System");
		boolean useSystem = "System".equals(lang);
		if (useSystem) lang = sDefaultSystemLocaleLanguage;
		if (!"System".equals(lang) && !config.locale.getLanguage().equals(lang) )
		{
			locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			sProgramLocaleCountry = locale.getCountry();
			sProgramLocaleLanguage = locale.getLanguage();
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			setPluralsRule();
			if (useSystem) locale = null;
		} else {
			sProgramLocaleCountry = config.locale.getCountry();
			sProgramLocaleLanguage = config.locale.getLanguage();
			setPluralsRule(config.locale);
		}
	}
	
	/**
	 * The language the user forced in the settings, or null when the system language is followed.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Creates the theme drawables of the main screen and of the settings once, for screens that
	 * can be started before the main screen; one instance when both themes are the same.
	 */
	public static void setupActivity(Activity activity) {
		// Once created, the drawables are not rebuilt here, even if the theme ids change later.
		if (themeDrawables == null) {
			if (mThemeId == mThemePreferencesId) {
				themeDrawables = new ThemeDrawables(activity);
				themeDrawablesPreferences = themeDrawables;
			} else {
				themeDrawablesPreferences = new ThemeDrawables(Utils.getStandardThemes(activity, mThemePreferencesId), 1);
				themeDrawables = new ThemeDrawables(activity);
			}
		}
	}

	public static void activityResumed() {
		// Sets the flag read as activityVisible.
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public void onTerminate()
	{
		// Only logs after the superclass call.
		super.onTerminate();

		Log.d(LOG_TAG,"terminated");
	}

}
