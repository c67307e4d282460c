// Stand-in for the contacts-editor framework: the editor's shared animation runner, which keeps one
// animation at a time.
package app.contacts.core.ui.editor;

import android.animation.Animator;

public class EditorAnimator {
    public static final EditorAnimator instance = new EditorAnimator();

    public final AnimationRunner runner = new AnimationRunner();

    public static class AnimationRunner {
        public Animator current;

        /** Ends the running animation, if any, so it sets its end values now. */
        public void endOldAnimation() {
            if (current != null) {
                Animator old = current;
                current = null;
                old.end();
            }
        }

        public void run(Animator animator) {
            endOldAnimation();
            current = animator;
            animator.start();
        }
    }
}
