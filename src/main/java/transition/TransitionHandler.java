package transition;

import android.app.Activity;
import android.util.SparseArray;

/**
 * Page transitions by a navigation's offset (0 push, 1 back, 2/3 enter/exit, 5/6 modal...).
 */
public class TransitionHandler {
    private final SparseArray<TransitionAnimatorBase> animators;

    private TransitionHandler(SparseArray<TransitionAnimatorBase> animators) {
        this.animators = animators;
    }

    /** A transition with no registered animator starts its page as a new task. */
    public boolean isNewTask(int offset) {
        return animators.get(offset) == null;
    }

    public void applyPushTransition(Activity activity, int offset) {
        TransitionAnimatorBase animator = animators.get(offset);
        if (animator != null) {
            animator.animateIn(activity);
        }
    }

    public void applyPopTransition(Activity activity, int offset) {
        TransitionAnimatorBase animator = animators.get(offset);
        if (animator != null) {
            animator.animateOut(activity);
        }
    }

    public static class Builder {
        private final SparseArray<TransitionAnimatorBase> animators = new SparseArray<>();

        public Builder addAnimator(int offset, TransitionAnimatorBase animator) {
            animators.put(offset, animator);
            return this;
        }

        public Builder put(int offset, TransitionAnimatorBase animator) {
            return addAnimator(offset, animator);
        }

        public TransitionHandler build() {
            return new TransitionHandler(animators.clone());
        }
    }
}
