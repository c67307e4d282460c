/*
 * Holds one contact widget's settings, which are its contact data plus its look (photo type,
 * visibility flags, a display-name font and four button settings objects), and moves them to and
 * from SharedPreferences. A widget's look comes from three layers applied in order: built-in
 * defaults for a numbered style, then a per-style preferences file, then the widget's own file
 * named after its id. Saving writes the style number to the default preferences, the look to the
 * style file, and the contact data to the widget file. The look also goes to the widget file for
 * style 0 or when forced. Deleting removes the widget file and a cached PNG.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.File;

import ru.lanlaren.acontactnext.Utils;

/**
 * Settings of a contact widget, stored in shared preferences.
 */
public class WidgetItemConfig {
	/**
	 * Prefix of every key written by this class, so one file can hold keys from several objects
	 * without clashes.
	 */
	private static final String PREF_PREFIX_KEY = "contact_appwidget_";
	/**
	 * Prefix of preference file names; the id or "style" plus a style number is appended, e.g.
	 * widget 7 uses "contact_appwidget_7" and style 3 uses "contact_appwidget_style3".
	 */
	private static final String PREFS_NAME = "contact_appwidget_";
	// ----------- static part --------------------------------
	public static final int NOTIFICATION_WIDGET_MIN_ID = -4;
	public static final int NOTIFICATION_WIDGET_MAX_ID = -1;

	/**
	 * Stored as a string in preferences and parsed back with Integer.parseInt on load.
	 */
	public int photoType;

	public boolean showDisplayName;
	public ClassFontSettings cfs_font_displayname;

	public boolean showSendSMSButton;
	public ClassWidgetButtonSettings cwbs_button_sendsms;

	public boolean showConfigButton;
	public ClassWidgetButtonSettings cwbs_button_config;

	public ClassWidgetButtonSettings cwbs_button_contactpicture;
	public ClassWidgetButtonSettings cwbs_button_widgetbackground;

	/**
	 * Used both in preference file names and in the cached image name, so it must stay stable for
	 * the widget's lifetime.
	 */
	public int appWidgetId;

	public String displayName;
	public String phoneNumber;
	/**
	 * -1 means no contact chosen; isEmpty relies on this value.
	 */
	public long contactID;
	public String contactPicture;
	
	/**
	 * 0 is the custom style whose look lives in the widget file; 1 to 5 select built-in presets in
	 * applyDefaultWidgetStyle; other values get no preset.
	 */
	public int widgetStyle;


	/**
	 * Sets default values
	 */
	public WidgetItemConfig(int _appWidgetId) {
		// Strings start empty rather than null because isEmpty calls length() on each of them.
		appWidgetId = _appWidgetId;
		contactID = -1;
		displayName = "";
		phoneNumber = "";
		contactPicture = "";

		setDefaultVisualStyles();

	}

	/**
	 * method to create visual styles
	 */
	public void setDefaultVisualStyles() {
		// Rebuilds every visual field and resets widgetStyle to 0, but leaves the contact fields
		// alone.
		photoType = 2;
		showDisplayName = true;
		showSendSMSButton = true;
		showConfigButton = true;
		
		// For ids -4 to -1 the display-name font enables the block that takes 5, 0, 5, 0 and the
		// colour 0x70000000, and both small buttons use 0xFF9E9E9E instead of white; every other
		// id takes the else branch.
		if ((appWidgetId >= NOTIFICATION_WIDGET_MIN_ID) && (appWidgetId <= NOTIFICATION_WIDGET_MAX_ID)) {
			cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
					false, 12, 0, false, false, 0, false, 0, 0, 0, 0,
					true, 5, 0, 5, 0, false, 80, false, 12, false, 0,
					false, Color.WHITE, true, 0x70000000, 0,
					6, Color.RED, Color.BLUE,
					false, 1, 0, 0, Color.BLACK);
			cwbs_button_sendsms = new ClassWidgetButtonSettings(
					"cwbs_button_sendsms", 0, false,
					100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 53, false, 24, false, 24,
					false, 0xFF9E9E9E, false, 0, 0, Color.WHITE);
			cwbs_button_config = new ClassWidgetButtonSettings(
					"cwbs_button_config", 0, false,
					100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 51, false, 24, false, 24,
					false, 0xFF9E9E9E, false, 0, 0, Color.WHITE);
			cwbs_button_contactpicture = new ClassWidgetButtonSettings(
					"cwbs_button_contactpicture", 1, false,
					255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 17, false, 0, false, 0,
					false, Color.WHITE, false, 0, 0, Color.WHITE);
			cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
					"cwbs_button_widgetbackground", 2, false,
					255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 17, false, 0, false, 0,
					false, Color.WHITE, false, 0, 0, Color.WHITE);
		} else {
			cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
					false, 12, 0, false, false, 0, false, 0, 0, 0, 0,
					false, 0, 0, 0, 0, false, 80, false, 12, false, 0,
					false, Color.WHITE, false, Color.BLACK, 0,
					6, Color.RED, Color.BLUE,
					false, 1, 0, 0, Color.BLACK);

			cwbs_button_sendsms = new ClassWidgetButtonSettings(
					"cwbs_button_sendsms", 0, false,
					100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 53, false, 24, false, 24,
					false, Color.WHITE, false, 0, 0, Color.WHITE);
			cwbs_button_config = new ClassWidgetButtonSettings(
					"cwbs_button_config", 0, false,
					100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 51, false, 24, false, 24,
					false, Color.WHITE, false, 0, 0, Color.WHITE);
			cwbs_button_contactpicture = new ClassWidgetButtonSettings(
					"cwbs_button_contactpicture", 1, false,
					255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 17, false, 0, false, 0,
					false, Color.WHITE, false, 0, 0, Color.WHITE);
			cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
					"cwbs_button_widgetbackground", 2, false,
					255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
					false, 17, false, 0, false, 0,
					false, Color.WHITE, false, 0, 0, Color.WHITE);
		}
		
		// Resetting to 0 here means a later save treats this object as the custom style.
		widgetStyle = 0;
	}
	
	/**
	 * method to create visual styles
	 */
	public void applyDefaultWidgetStyle() {
		// Overwrites all visual fields with a preset chosen by widgetStyle; for 0 or any unknown
		// value the default branch does nothing, so the current fields are kept as the base.
		switch (widgetStyle) {
			case 1:
				photoType = 2;
				showDisplayName = true;
				showSendSMSButton = true;
				showConfigButton = true;
				
				cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
						false, 12, 0, false, false, 0, false, 0, 0, 0, 0,
						false, 0, 0, 0, 0, false, 80, false, 12, false, 0,
						false, Color.WHITE, false, Color.BLACK, 0,
						6, Color.RED, Color.BLUE,
						false, 1, 0, 0, Color.BLACK);
			
				cwbs_button_sendsms = new ClassWidgetButtonSettings(
						"cwbs_button_sendsms", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 53, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_config = new ClassWidgetButtonSettings(
						"cwbs_button_config", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 51, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_contactpicture = new ClassWidgetButtonSettings(
						"cwbs_button_contactpicture", 1, false,
						255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
						"cwbs_button_widgetbackground", 2, false,
						255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				break;
			case 2:
				photoType = 1;
				showDisplayName = true;
				showSendSMSButton = true;
				showConfigButton = true;
				
				cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
						false, 12, 0, false, false, 0, false, 0, 0, 0, 0,
						false, 0, 0, 0, 0, false, 80, false, 12, false, 0,
						false, Color.WHITE, false, Color.BLACK, 0,
						6, Color.RED, Color.BLUE,
						false, 1, 0, 0, Color.BLACK);
			
				cwbs_button_sendsms = new ClassWidgetButtonSettings(
						"cwbs_button_sendsms", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 53, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_config = new ClassWidgetButtonSettings(
						"cwbs_button_config", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 51, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_contactpicture = new ClassWidgetButtonSettings(
						"cwbs_button_contactpicture", 1, false,
						255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				// Differs from style 1 only in the background settings, which turn on the 5, 5, 5,
				// 5 block and Integer.MIN_VALUE as its colour argument, and in photoType being 1.
				cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
						"cwbs_button_widgetbackground", 2, false,
						255, false, 0, 0, 0, 0, true, 5, 5, 5, 5,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, true, Integer.MIN_VALUE, 0, Color.WHITE);
				
				break;
			case 3:
				photoType = 1;
				showDisplayName = true;
				showSendSMSButton = true;
				showConfigButton = true;
				
				cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
						false, 12, 0, false, false, 0, false, 0, 0, 0, 0,
						false, 0, 0, 0, 0, false, 80, false, 12, false, 0,
						false, Color.WHITE, false, Color.BLACK, 0,
						6, Color.RED, Color.BLUE,
						false, 1, 0, 0, Color.BLACK);
			
				cwbs_button_sendsms = new ClassWidgetButtonSettings(
						"cwbs_button_sendsms", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 53, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_config = new ClassWidgetButtonSettings(
						"cwbs_button_config", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 51, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_contactpicture = new ClassWidgetButtonSettings(
						"cwbs_button_contactpicture", 1, false,
						255, false, 0, 0, 0, 0, true, 4, 4, 4, 4,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, true, 0xA0000000, 0, Color.WHITE);
				cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
						"cwbs_button_widgetbackground", 2, false,
						255, false, 0, 0, 0, 0, true, 1, 1, 1, 1,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, true, 0x50FFFFFF, 0, Color.WHITE);
				break;
				
			case 4:
				photoType = 2;
				showDisplayName = true;
				showSendSMSButton = true;
				showConfigButton = true;
				
				// Compared with the other presets, the font enables its first and fifth flags and
				// sets 0x31 where the others pass false, 80.
				cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
						true, 12, 0, false, true, 0, false, 0, 0, 0, 0,
						false, 0, 0, 0, 0, true, 0x31, false, 12, false, 0,
						false, Color.WHITE, false, Color.BLACK, 0,
						6, Color.RED, Color.BLUE,
						false, 1, 0, 0, Color.BLACK);
			
				cwbs_button_sendsms = new ClassWidgetButtonSettings(
						"cwbs_button_sendsms", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						true, 0x55, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_config = new ClassWidgetButtonSettings(
						"cwbs_button_config", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						true, 0x53, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_contactpicture = new ClassWidgetButtonSettings(
						"cwbs_button_contactpicture", 1, false,
						255, false, 0, 0, 0, 0, true, 0, 14, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
						"cwbs_button_widgetbackground", 2, false,
						255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				break;
				
			case 5:
				photoType = 2;
				showDisplayName = true;
				// Style 5 is the only preset that hides the SMS button, though its settings object
				// is still built and saved.
				showSendSMSButton = false;
				showConfigButton = true;
				
				cfs_font_displayname = new ClassFontSettings("font_widget_contact_displayname",
						false, 12, 0, false, false, 0, false, 0, 0, 0, 0,
						true, 5, 5, 5, 5, true, 0x31, false, 12, false, 0,
						false, Color.WHITE, true, 0x70000000, 0,
						6, Color.RED, Color.BLUE,
						false, 1, 0, 0, Color.BLACK);
			
				cwbs_button_sendsms = new ClassWidgetButtonSettings(
						"cwbs_button_sendsms", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						true, 0x53, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_config = new ClassWidgetButtonSettings(
						"cwbs_button_config", 0, false,
						100, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						true, 0x51, false, 24, false, 24,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_contactpicture = new ClassWidgetButtonSettings(
						"cwbs_button_contactpicture", 1, false,
						255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				cwbs_button_widgetbackground = new ClassWidgetButtonSettings(
						"cwbs_button_widgetbackground", 2, false,
						255, false, 0, 0, 0, 0, false, 0, 0, 0, 0,
						false, 17, false, 0, false, 0,
						false, Color.WHITE, false, 0, 0, Color.WHITE);
				break;
			default:

		}
	}	

	/**
	 * True only when contactID is -1 and all three strings are empty; any single stored value
	 * makes the config non-empty. A null string here would throw.
	 */
	public boolean isEmpty() {
		return ((contactID == -1) && (displayName.length() <= 0) && (phoneNumber.length() <= 0) && (contactPicture
				.length() <= 0));
	}

	/**
	 * Writes only contactID into the widget's own file and leaves the other keys there untouched.
	 */
	public void updateContactID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME + String.valueOf(appWidgetId), 0);
		final SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong(PREF_PREFIX_KEY + "contactID", contactID);
		prefsEditor.commit();
	}

	/**
	 * _all adds the contact data and style number to the file; the look is written when _all is
	 * false (style file), when widgetStyle is 0, or when _force is set. For example _all=true,
	 * style 3, no force writes only contact data.
	 */
	public void savePreferences(SharedPreferences prefs, boolean _all, boolean _force) {
		final SharedPreferences.Editor prefsEditor = prefs.edit();
		
		if (_all) {
			prefsEditor.putLong(PREF_PREFIX_KEY + "contactID", contactID);
			prefsEditor.putString(PREF_PREFIX_KEY + "displayName", displayName);
			prefsEditor.putString(PREF_PREFIX_KEY + "phoneNumber", phoneNumber);
			prefsEditor.putString(PREF_PREFIX_KEY + "contactPicture", contactPicture);
			prefsEditor.putInt(PREF_PREFIX_KEY + "widgetStyle", widgetStyle);
		}
		
		if (!_all || (widgetStyle == 0) || _force) {
			prefsEditor.putString(PREF_PREFIX_KEY + "photoType", String.valueOf(photoType));
			prefsEditor.putBoolean(PREF_PREFIX_KEY + "ShowDisplayName", showDisplayName);
			prefsEditor.putBoolean(PREF_PREFIX_KEY + "ShowSendSMSButton", showSendSMSButton);
			prefsEditor.putBoolean(PREF_PREFIX_KEY + "ShowConfigButton", showConfigButton);
			// The settings objects get the same SharedPreferences instance, not this editor.
			cfs_font_displayname.SavePreferences(prefs);
			cwbs_button_sendsms.SavePreferences(prefs);
			cwbs_button_config.SavePreferences(prefs);
			cwbs_button_contactpicture.SavePreferences(prefs);
			cwbs_button_widgetbackground.SavePreferences(prefs);
		}
		
		// This commit covers only the keys put through prefsEditor above.
		prefsEditor.commit();
	}

	/**
	 * Delegates with force set, so the look is also copied into the widget file whatever the
	 * style.
	 */
	public void savePreferences(final Context context) {
		savePreferences(context, true);
	}
	
	/**
	 * Remembers the style as the default for widgets loaded later, then writes the look to that
	 * style's file.
	 */
	public void savePreferences(final Context context, boolean _force) {
		final SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sharedPreferencesEditor.putInt(PREF_PREFIX_KEY + "widgetStyle_default", widgetStyle);
		sharedPreferencesEditor.commit();
		
		savePreferences(context.getSharedPreferences(PREFS_NAME + "style" + String.valueOf(widgetStyle), 0), false, false);
		// The widget file always receives contact data; visual settings go there only for style 0
		// or when forced.
		savePreferences(context.getSharedPreferences(PREFS_NAME + String.valueOf(appWidgetId), 0), true, _force);
	}

	/**
	 * Mirrors the save method: each read falls back to the current field value, so missing keys
	 * keep whatever defaults or earlier layers set.
	 */
	public void loadPreferences(SharedPreferences prefs, boolean _all, boolean _force) {
		if (_all) {
			displayName = prefs.getString(PREF_PREFIX_KEY + "displayName", displayName);
			contactID = prefs.getLong(PREF_PREFIX_KEY + "contactID", contactID);
			phoneNumber = prefs.getString(PREF_PREFIX_KEY + "phoneNumber", phoneNumber);
			contactPicture = prefs.getString(PREF_PREFIX_KEY + "contactPicture", contactPicture);
			// Read before the check below, so a widget file storing style 0 enables loading its
			// look in the same call.
			widgetStyle = prefs.getInt(PREF_PREFIX_KEY + "widgetStyle", widgetStyle);
		}
		
		if (!_all || (widgetStyle == 0) || _force) {
			// A stored value that is not an integer makes parseInt throw NumberFormatException.
			photoType = Integer.parseInt(prefs.getString(PREF_PREFIX_KEY + "photoType", String.valueOf(photoType)));
			showDisplayName = prefs.getBoolean(PREF_PREFIX_KEY + "ShowDisplayName", showDisplayName);
			showSendSMSButton = prefs.getBoolean(PREF_PREFIX_KEY + "ShowSendSMSButton", showSendSMSButton);
			showConfigButton = prefs.getBoolean(PREF_PREFIX_KEY + "ShowConfigButton", showConfigButton);
			cfs_font_displayname.LoadPreferences(prefs);
			cwbs_button_sendsms.LoadPreferences(prefs);
			cwbs_button_config.LoadPreferences(prefs);
			cwbs_button_contactpicture.LoadPreferences(prefs);
			cwbs_button_widgetbackground.LoadPreferences(prefs);
		}
	}

	/**
	 * Full load of contact data and style, without forcing the look from the widget file unless
	 * the style is 0.
	 */
	public WidgetItemConfig loadPreferences(final Context context) {
		return loadPreferences(context, true, false);
	}
	
	/**
	 * With _all false, widgetStyle keeps its current value and the widget file is never opened, so
	 * prefWidget stays null and is not used.
	 */
	public WidgetItemConfig loadPreferences(final Context context, boolean _all, boolean _force) {
		SharedPreferences prefWidget = null;
		if (_all) {
			// Starts from the last saved style, or 0 if none was ever saved.
			widgetStyle = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_PREFIX_KEY + "widgetStyle_default", 0);
			prefWidget = context.getSharedPreferences(PREFS_NAME + String.valueOf(appWidgetId), 0);
			final int _widgetStyle = prefWidget.getInt(PREF_PREFIX_KEY + "widgetStyle", -1);
			final String pt = prefWidget.getString(PREF_PREFIX_KEY + "photoType", "");
			// settings saved without a style are treated as the custom style
			if (pt.length() > 0 && _widgetStyle == -1) {
				widgetStyle = 0;
			} else {
				// A widget file with neither key, for example a new widget, keeps the default
				// style from the line above.
				if (_widgetStyle >= 0)
					widgetStyle = _widgetStyle;
			}
		}
		// Presets must be applied before the style file is read so that saved values override
		// them, not the reverse.
		applyDefaultWidgetStyle();

		// Second layer: the look saved for this style overrides the preset.
		loadPreferences(context.getSharedPreferences(PREFS_NAME + "style" + String.valueOf(widgetStyle), 0), false, false);
		if (_all) {
			// Third layer: contact data, and for style 0 or when forced also the look, so custom
			// settings win over style settings.
			loadPreferences(prefWidget, true, _force);
		}

		return this;
	}

	/**
	 * Clears the widget's preferences and commits before deleting the backing XML under the app's
	 * shared_prefs folder, whose name matches the PREFS_NAME plus id file opened above.
	 */
	public void deletePreferences(final Context context) {
		context.getSharedPreferences(PREFS_NAME + String.valueOf(appWidgetId), 0).edit().clear().commit();
		final File dir = new File(context.getFilesDir().getParent() + "/shared_prefs/contact_appwidget_" + String.valueOf(appWidgetId) + ".xml");
		if (dir.exists()) {
			try {
				// A failure here is ignored and the method goes on to remove the cached image.
				dir.delete();
			} catch (Exception e) {
			}
		}
		deleteCachedImage();
	}

	/**
	 * Removes the widget's cached PNG from the data files folder if present; errors are swallowed
	 * so callers continue.
	 */
	public void deleteCachedImage() {
		final File dir = new File(Utils.getDataFilesDir() + "/widget_widget_" + String.valueOf(appWidgetId) + ".png");
		if (dir.exists()) {
			try {
				dir.delete();
			} catch (Exception e) {
			}
		}
	}
}
