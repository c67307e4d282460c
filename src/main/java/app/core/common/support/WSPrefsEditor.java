package app.core.common.support;

import android.content.SharedPreferences;

/**
 * The editor of a WSSharedPrefs file; callers put their values through the editor field and then
 * commit().
 */
public class WSPrefsEditor {
    public SharedPreferences.Editor editor;

    public WSPrefsEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public boolean commit() {
        return editor.commit();
    }
}
