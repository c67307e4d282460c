package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import ru.lanlaren.acontactnext.myApplication;

/**
 * Checkbox preference in the preferences theme: title and summary take the theme's list text
 * colours and the box the theme's preferences checkbox (greyed when disabled).
 */
public class AGCheckboxPreference extends CheckBoxPreference {

    public AGCheckboxPreference(Context context) {
        super(context);
    }

    public AGCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Without theme drawables the default look is kept.
        if (myApplication.themeDrawablesPreferences != null) {
            TextView title = (TextView) view.findViewById(android.R.id.title);
            if (title != null)
                title.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary);
            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            if (summary != null)
                summary.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
            View checkbox = view.findViewById(android.R.id.checkbox);
            if (checkbox instanceof CompoundButton)
                ((CompoundButton) checkbox).setButtonDrawable(myApplication.themeDrawablesPreferences.getCheckbox_drawable_preferences());
        }
    }
}
