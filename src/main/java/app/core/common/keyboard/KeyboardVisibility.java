package app.core.common.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing: after each layout of the activity's content, the
 * keyboard counts as open when it covers more than 15% of the root view.
 */
public class KeyboardVisibility {

    public interface Listener {
        /** rootBottomScroll is the height of the root view the keyboard covers, in pixels. */
        void onVisibilityChanged(boolean opened, int rootBottomScroll);
    }

    public static void setEventListener(Activity activity, final Listener listener) {
        final View root = activity.findViewById(android.R.id.content).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                listener.onVisibilityChanged(covered > root.getHeight() * 0.15f, Math.max(covered, 0));
            }
        });
    }
}
