/*
 * Keeps the summary in step with the stored value on each setValue, and recolours the title and
 * summary from the preferences theme on each bind, after the framework has filled the views.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.lanlaren.acontactnext.myApplication;

/**
 * List preference in the preferences theme (title and summary in the theme's list text colours).
 * As in AGPreferenceListInteger, the summary shows the label of the chosen entry.
 */
public class AGCPreferenceList extends ListPreference {

    public AGCPreferenceList(Context context) {
        super(context);
    }

    public AGCPreferenceList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        // The parent must store the value first: getEntry looks up the label of the value now
        // held, so calling it earlier would show the previous choice.
        super.setValue(value);
        // A null or empty value clears the summary instead of looking up a label.
        if (TextUtils.isEmpty(value)) {
            setSummary("");
        } else {
            setSummary(getEntry());
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // With no theme preferences drawables loaded, the default colours are kept.
        if (myApplication.themeDrawablesPreferences != null) {
            TextView title = (TextView) view.findViewById(android.R.id.title);
            if (title != null)
                title.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary);
            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            if (summary != null)
                summary.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
        }
    }
}
