/*
 * Captures the current theme, theme-preferences and configuration ids and names from
 * myApplication's static fields, and turns them into six newline-separated lines and back.
 * fromString fills an existing instance and returns it, so it can be chained after the no-argument
 * constructor.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.Context;
import android.text.TextUtils;

import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

public class ClassThemeInfo {
    int themeID = -1;
    String themeName= "";
    int themePreferencesID = -1;
    String themePreferencesName = "";
    int configurationID = -1;
    String configurationName = "";
    public ClassThemeInfo() {}

    /**
     * Copies the static values once; later changes in myApplication do not reach this object.
     */
    public ClassThemeInfo(Context context) {
        themeID = myApplication.mThemeId;
        themeName = myApplication.mThemeName;
        themePreferencesID = myApplication.mThemePreferencesId;
        themePreferencesName = myApplication.mThemePreferencesName;
        configurationID = myApplication.mConfigurationId;
        configurationName = myApplication.mConfigurationName;
    }


    public int getConfigurationID() {
        return  configurationID;
    }

    /**
     * Compares against myApplication's current configuration id, not the stored configurationID.
     * When the current id is DEFAULT_CONFIGURATION_ID and the argument is -1, the result is false,
     * so -1 counts as the default; otherwise the result is true only when the ids differ.
     */
    public boolean configurationNotEqual(int _configurationID) {
        return (myApplication.mConfigurationId != myApplication.DEFAULT_CONFIGURATION_ID || _configurationID != -1)&&
                myApplication.mConfigurationId != _configurationID;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(themeID).append('\n').append(themeName);
        sb.append('\n').append(themePreferencesID).append('\n').append(themePreferencesName);
        sb.append('\n').append(configurationID).append('\n').append(configurationName);
        return sb.toString();
    }

    /**
     * Applies only when the text splits into exactly six parts, otherwise fields stay unchanged. A
     * non-numeric id is logged and swallowed, and fields set before it keep their new values.
     */
    public ClassThemeInfo fromString(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                String[] strings = str.split("\n");
                if (strings.length == 6) {
                    themeID = Integer.valueOf(strings[0]);
                    themeName = strings[1];
                    themePreferencesID = Integer.valueOf(strings[2]);
                    themePreferencesName = strings[3];
                    configurationID = Integer.valueOf(strings[4]);
                    configurationName = strings[5];
                }
            } catch (Exception ex) {
                Utils.writeLog('e', false, "CTI", "fromString " + ex.toString());
            }
        }
        return this;
    }
}
