/*
 * Reads int and boolean settings from SharedPreferences, returning the caller's default whenever
 * the read throws, such as when the stored value has another type.
 */
package ru.lanlaren.acontactnext.utils;

import android.content.SharedPreferences;

    public class PreferencesUtils {
	public static int preferencesGetInt(SharedPreferences prefs, String name, int defvalue) {
	    int retval = defvalue;
	    try {
	        retval = prefs.getInt(name, defvalue);
	    }
	    catch(Exception e) {}
	    return retval;
	}

	public static int preferencesGetIntFromString(SharedPreferences prefs,
			String name, int defvalue) {
		int retval = defvalue;
		try {
			// A missing key parses the default's own text back to defvalue, while text such as
			// "12a" throws NumberFormatException and also yields defvalue.
			retval = Integer.parseInt(prefs.getString(name,
					String.valueOf(defvalue)));
		} catch (Exception e) {
		}
		return retval;
	}

	public static boolean preferencesGetBoolean(SharedPreferences prefs, String name, boolean defvalue) {
	    boolean retval = defvalue;
	    try {
	        retval = prefs.getBoolean(name, defvalue);
	    }
	    catch(Exception e) {}
	    return retval;
	}
    }
