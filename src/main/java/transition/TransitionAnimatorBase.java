package transition;

import android.app.Activity;

/**
 * One page transition: what runs on the page being opened (animateIn) and on the one being left (animateOut).
 */
public abstract class TransitionAnimatorBase {
    public abstract void animateIn(Activity activity);

    public abstract void animateOut(Activity activity);
}
