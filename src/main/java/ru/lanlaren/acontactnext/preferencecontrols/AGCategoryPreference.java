/*
 * Category header that, after the framework binds it, puts the preferences theme's category
 * background behind its title view.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.lanlaren.acontactnext.myApplication;

/**
 * Preference category whose title gets the theme's category background, as in
 * PreferenceSIMBGCategory.
 */
public class AGCategoryPreference extends PreferenceCategory {

    public AGCategoryPreference(Context context) {
        super(context);
    }

    public AGCategoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Both theme objects must be loaded; if either is null the default header look stays,
        // although only the preferences object supplies the background.
        if (myApplication.themeDrawables != null && myApplication.themeDrawablesPreferences != null) {
            TextView title = (TextView) view.findViewById(android.R.id.title);
            if (title != null)
                title.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_category_preferences());
        }
    }
}
