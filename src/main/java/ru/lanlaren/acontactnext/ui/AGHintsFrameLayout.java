/*
 * Provides a frame layout that owns a hints controller, created by initHints from each constructor
 * with caller id 3. While touchIntercepted is true, the layout consumes every touch itself and
 * passes it to the controller's touch handler whenever hints are active.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.common.core.hints.HintsController;

public class AGHintsFrameLayout extends FrameLayout {
    public int themeCallerId;
    public HintsController hintsController;
    public boolean touchIntercepted = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims each event, so children see touches only after touchIntercepted is
        // cleared.
        if (touchIntercepted && hintsController.hintsActive) {
            hintsController.touchHandler.onTouchEvent(ev);
        }
        if (touchIntercepted) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public final void initHints() {
        themeCallerId = 3;
        hintsController = new HintsController(this, false, themeCallerId);
    }

    /**
     * A controller that already exists gets the new id as well, not only this field.
     */
    public void setThemeDrawablesCallerID(int pID) {
        themeCallerId = pID;
        if (hintsController != null) {
            hintsController.themeDrawablesCallerId = themeCallerId;
        }
    }

    public AGHintsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHints();
    }

    public AGHintsFrameLayout(Context context) {
        super(context);
        initHints();
    }

    public AGHintsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHints();
    }
}
