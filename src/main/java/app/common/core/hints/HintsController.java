package app.common.core.hints;

import android.view.View;
import android.view.ViewGroup;

import ru.lanlaren.acontactnext.ui.AGGestureDetector;
import ru.lanlaren.acontactnext.ui.AGVisualHints;

/**
 * The visual hints of a hints layout: AGVisualHints over the owner view, whose gesture detector
 * takes the touches while hintsActive is true. themeDrawablesCallerId names the theme the hints
 * are drawn for.
 */
public class HintsController {

    public boolean hintsActive;
    public int themeDrawablesCallerId;
    public final AGVisualHints visualHints;
    public final AGGestureDetector touchHandler;

    public HintsController(View owner, boolean hintsActive, int themeDrawablesCallerId) {
        this.hintsActive = hintsActive;
        this.themeDrawablesCallerId = themeDrawablesCallerId;
        visualHints = new AGVisualHints((ViewGroup) owner);
        touchHandler = visualHints.agGestureDetector;
    }
}
