// Stand-in for the contacts-editor framework: fades a container in while it grows from its previous
// height to its new one.
package app.contacts.core.ui.editor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class FadeInRunnable implements Runnable {
    public final EditorAnimator animator;
    public final ViewGroup container;
    public final int previousHeight;

    public FadeInRunnable(EditorAnimator animator, ViewGroup container, int previousHeight) {
        this.animator = animator;
        this.container = container;
        this.previousHeight = previousHeight;
    }

    @Override
    public void run() {
        final ViewGroup.LayoutParams params = container.getLayoutParams();
        final int originalHeight = params.height;
        ValueAnimator grow = ValueAnimator.ofInt(previousHeight, container.getHeight());
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = animation.getAnimatedFraction() < 1f
                        ? (Integer) animation.getAnimatedValue() : originalHeight;
                container.setLayoutParams(params);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(grow, ObjectAnimator.ofFloat(container, "alpha", 0f, 1f));
        animator.runner.run(set);
    }
}
