package presets

import animation.Animations
import transition.TransitionAnimatorBase

/**
 * The default enter and exit transitions a host can register.
 */
object TransitionPresets {
    @JvmStatic
    fun defaultEnter(): TransitionAnimatorBase = Animations.pushEnter()

    @JvmStatic
    fun defaultExit(): TransitionAnimatorBase = Animations.popExit()
}
