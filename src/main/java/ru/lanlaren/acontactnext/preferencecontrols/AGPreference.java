/*
 * A plain settings row that recolors its title and summary from the current preference theme each
 * time it is bound. When no theme is loaded, or the layout has no title or summary view, the
 * default colors stay.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.lanlaren.acontactnext.myApplication;

public class AGPreference extends Preference {
    public AGPreference(Context context) {
        super(context);
    }

    public AGPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colors are applied after the superclass has filled the views, so the text set by the
     * superclass keeps the theme colors.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        TextView summary = view.findViewById(android.R.id.summary);

        if (myApplication.themeDrawablesPreferences != null) {
            if (title != null) {
                title.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary);
            }
            if (summary != null) {
                summary.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
            }
        }
    }
}
