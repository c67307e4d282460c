/*
 * Checkbox preference with a custom layout that shows a SIM background image button next to the
 * title. The background drawable and the disabled flag are kept in fields so that onBindView
 * applies them each time the row view is bound. setBackgroundDrawable also applies them at once
 * when a button is already bound. A disabled or missing background shows as grey, and the theme's
 * small white call icon goes on the button when one is available.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public
class
BackgroundCheckboxPreference
    extends CheckBoxPreference {

    public BackgroundCheckboxPreference(
        Context context) {

    super(context);
    setLayoutResource(R.layout.preference_layout_simbg_category);
    }

    public BackgroundCheckboxPreference(
        Context context,
        AttributeSet attrs) {

    super(context, attrs);
    setLayoutResource(R.layout.preference_layout_simbg_category);
    }

    /**
     * Kept between calls so that every bind applies the most recently set background again.
     */
    Drawable drawableBackground = null;
    TextView textViewTitle = null;
    ImageButton imageButtonSIMBackground = null;
    boolean isDisabled = false;

    public void
    setBackgroundDrawable(
        Drawable drawable,
        boolean _isDisabled) {

    isDisabled = _isDisabled;
    // A separate Drawable instance is built from the source's constant state instead of storing
    // the passed object itself.
    drawableBackground = drawable.getConstantState().newDrawable();
    if (imageButtonSIMBackground != null &&
        ! isDisabled) {

        imageButtonSIMBackground.setBackgroundDrawable(drawableBackground);

    } else
    if (textViewTitle != null) {

        imageButtonSIMBackground.setBackgroundColor(Color.GRAY);
    }

    }

    @Override
    protected void
    onBindView(
        View view) {

    // Standard processing
    //
    super.onBindView(view);

    // Get elements
    //
    textViewTitle = (TextView) view.findViewById(android.R.id.title);
    // Both view references are updated on every bind, so later setBackgroundDrawable calls reach
    // the currently bound row.
    imageButtonSIMBackground = (ImageButton) view.findViewById(R.id.simbackground);

    // Process background
    //
    if (drawableBackground != null &&
        ! isDisabled) {

        imageButtonSIMBackground.setBackgroundDrawable(drawableBackground);

    } else {

        imageButtonSIMBackground.setBackgroundColor(Color.GRAY);
    }
    // Each link of the chain is checked so that the icon is set only when the theme drawables are
    // loaded.
    if (myApplication.themeDrawables != null &&
        myApplication.themeDrawables.ic_call != null &&
        myApplication.themeDrawables.ic_call.getSmallWhiteIcon() != null) {

        imageButtonSIMBackground.setImageDrawable(myApplication.themeDrawables.ic_call.getSmallWhiteIcon());
    }

    }
}
