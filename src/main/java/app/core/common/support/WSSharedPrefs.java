package app.core.common.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One preferences file of the app: the default one, or a named one (the web services keep theirs
 * under the names "cis", "mnp" and the service lists'); edit() gives a WSPrefsEditor.
 */
public class WSSharedPrefs {
    public SharedPreferences preferences;

    /** The app's default preferences. */
    public WSSharedPrefs(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private WSSharedPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static WSSharedPrefs getInstance(Context context, String name, int mode) {
        return new WSSharedPrefs(context.getSharedPreferences(name, mode));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public WSPrefsEditor edit() {
        return new WSPrefsEditor(preferences.edit());
    }
}
