// Stand-in for the contacts-editor framework: runs work on a view after its next layout pass.
package lib.ui.support.view.util;

import android.view.View;

public class ViewScheduling {
    public static void schedule(View view, Runnable runnable) {
        view.post(runnable);
    }
}
