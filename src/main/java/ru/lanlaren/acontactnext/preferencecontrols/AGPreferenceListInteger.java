/*
 * List preference that stores its string values in shared preferences as ints and turns them back
 * into strings when read, with the summary following the selected entry.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public
class
AGPreferenceListInteger
    extends ListPreference{

    public AGPreferenceListInteger(
        Context context,
        AttributeSet attrs){

    super(context, attrs);
    }

    public AGPreferenceListInteger(
        Context context){

    super(context);
    }

    @Override
    protected boolean
    persistString(
        String value){

    // A value such as "42" is stored as int 42, null stores nothing, and a non-numeric string
    // makes Integer.valueOf throw.
    return (value == null? false: persistInt(Integer.valueOf(value)));
    }

    @Override
    protected String
    getPersistedString(
        String defaultReturnValue){

    // The stored int is returned as text only when the key exists, so an unset key keeps the
    // caller's default.
    if (getSharedPreferences().contains(getKey())){
        int intValue = getPersistedInt(0);
        defaultReturnValue = String.valueOf(intValue);
         }
    return (defaultReturnValue);
    }

    @Override
    public void
    setValue(
        String value){

    super.setValue(value);
    if (TextUtils.isEmpty(value)){
        setSummary("");
    } else {
        setSummary(getEntry());
    }
    }
}
