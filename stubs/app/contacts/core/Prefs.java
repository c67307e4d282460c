// Stand-in for the contacts-editor framework: reads the editor's settings from the default
// shared preferences.
package app.contacts.core;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
