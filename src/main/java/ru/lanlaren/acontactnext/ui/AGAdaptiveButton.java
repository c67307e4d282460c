package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * This class provides an adaptive to theme button in Linear Layout
 */
public class AGAdaptiveButton extends LinearLayout {

    /**
     * Adds no behaviour of its own; the three constructors only let the view be built from code,
     * from layout XML, or with a default style.
     */
    public AGAdaptiveButton(Context context) {
        super(context);
		}

    public AGAdaptiveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
		}

    public AGAdaptiveButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		}

}
