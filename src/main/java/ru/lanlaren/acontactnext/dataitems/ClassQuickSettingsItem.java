/*
 * Describes one quick-settings entry: icon, ids, texts, a path of settings steps and an optional
 * call_back name, with the starting state kept beside the current one.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.graphics.drawable.Drawable;

public class ClassQuickSettingsItem {
    public Drawable Icon;
    public int ID = 0;
    public int headerID = 0;
    public String Title = "";
    public String Description = "";
    public String[] SettingsPath;
    public String call_back = "";
    public boolean State = false;
    public boolean InitialState = false;

    /**
     * Starts with State and InitialState false, then records the call_back name.
     */
    public ClassQuickSettingsItem(int _ID, int _headerID, Drawable _Icon, String _Title, String _Description, String[] _SettingsPath, String _call_back) {
        this(_ID, _headerID, _Icon, _Title, _Description, _SettingsPath, false);
        call_back = _call_back;
    }

    /**
     * InitialState keeps the starting value; later changes to State do not touch it.
     */
    public ClassQuickSettingsItem(int _ID, int _headerID, Drawable _Icon, String _Title, String _Description, String[] _SettingsPath, boolean _State) {
        ID = _ID;
        headerID = _headerID;
        Icon = _Icon;
        Title = _Title;
        Description = _Description;
        SettingsPath = _SettingsPath;
        State = _State;
        InitialState = _State;
    }

    /**
     * Joins SettingsPath with " -> ", e.g. {"A", "B", "C"} gives "A -> B -> C"; an empty array
     * gives "", and SettingsPath must not be null.
     */
    public String getSettingsPath() {
        StringBuilder sb = new StringBuilder();
        boolean bNotFirst = false;
        for (String path : SettingsPath) {
            if (bNotFirst)
                sb.append(" -> ");
            sb.append(path);
            bNotFirst = true;
        }
        return sb.toString();
    }

}
