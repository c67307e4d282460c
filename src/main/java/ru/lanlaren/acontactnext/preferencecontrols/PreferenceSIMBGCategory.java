/*
 * Preference category header using a custom layout with a title and an image button that shows a
 * background drawable. setBackgroundDrawable stores a copy of the drawable and a disabled flag and
 * applies them at once when the view is already bound. onBindView reapplies them on every bind,
 * falling back to grey when the category is disabled or has no drawable, and adds the theme's
 * title background and call icon when theme drawables exist.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public class PreferenceSIMBGCategory extends PreferenceCategory {

    Drawable drawableBackground = null;
    TextView textViewTitle = null;
    ImageButton imageButtonSIMBackground = null;

    boolean isDisabled = false;

    public PreferenceSIMBGCategory(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_layout_simbg_category);
    }

    public PreferenceSIMBGCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_layout_simbg_category);
    }

    public void setBackgroundDrawable(Drawable drawable, boolean _isDisabled) {
        isDisabled = _isDisabled;
        // newDrawable from the constant state gives this category its own Drawable instance, so
        // its bounds and state are not shared with the caller's drawable.
        drawableBackground = drawable.getConstantState().newDrawable();
        if (imageButtonSIMBackground != null && !isDisabled) {
            imageButtonSIMBackground.setBackgroundDrawable(drawableBackground);
        } else if (textViewTitle != null) {
            imageButtonSIMBackground.setBackgroundColor(Color.GRAY);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Views are looked up again on every bind; until the first bind both fields are null.
        textViewTitle = (TextView) view.findViewById(android.R.id.title);

        imageButtonSIMBackground = (ImageButton) view.findViewById(R.id.simbackground);
        if (drawableBackground != null && !isDisabled) {
            imageButtonSIMBackground.setBackgroundDrawable(drawableBackground);
        } else {
            imageButtonSIMBackground.setBackgroundColor(Color.GRAY);
        }

        if (myApplication.themeDrawables != null) {
            if (myApplication.themeDrawablesPreferences != null)
                textViewTitle.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_category_preferences());

            // The call icon is set only when the theme supplies a small white variant; otherwise
            // the layout's own image stays.
            if (myApplication.themeDrawables.ic_call != null && myApplication.themeDrawables.ic_call.getSmallWhiteIcon() != null) {
                imageButtonSIMBackground.setImageDrawable(myApplication.themeDrawables.ic_call.getSmallWhiteIcon());
            }
        }
    }
}
