package animation

import android.app.Activity
import transition.TransitionAnimatorBase

/**
 * The built-in page transitions: push (slide in from the side), pop (slide back) and modal (fade).
 */
object Animations {
    @JvmStatic
    fun pushEnter(): TransitionAnimatorBase = Slide(android.R.anim.slide_in_left, android.R.anim.fade_out)

    @JvmStatic
    fun pushExit(): TransitionAnimatorBase = Slide(android.R.anim.fade_in, android.R.anim.slide_out_right)

    @JvmStatic
    fun popEnter(): TransitionAnimatorBase = Slide(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    @JvmStatic
    fun popExit(): TransitionAnimatorBase = Slide(android.R.anim.fade_in, android.R.anim.slide_out_right)

    @JvmStatic
    fun modalEnter(): TransitionAnimatorBase = Slide(android.R.anim.fade_in, android.R.anim.fade_out)

    @JvmStatic
    fun modalExit(): TransitionAnimatorBase = Slide(android.R.anim.fade_in, android.R.anim.fade_out)

    private class Slide(private val enter: Int, private val exit: Int) : TransitionAnimatorBase() {
        override fun animateIn(activity: Activity) {
            activity.overridePendingTransition(enter, exit)
        }

        override fun animateOut(activity: Activity) {
            activity.overridePendingTransition(enter, exit)
        }
    }
}
