package app.util3

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

fun Activity?.isActivityGone(): Boolean {
    // A null activity counts as gone, as does one that is finishing or destroyed.
    return this?.isFinishing ?: true || this?.isDestroyed ?: true
}

fun Context.findActivity(): Activity? {
    var context = this
    // Unwraps nested wrappers. An application context gives null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Context.findLifecycleOwner(): LifecycleOwner? {
    var context = this
    while (context is ContextWrapper) {
        if (context is LifecycleOwner) {
            return context
        }
        context = context.baseContext
    }
    // The innermost context may itself be a LifecycleOwner without being a ContextWrapper.
    return context as? LifecycleOwner
}

/** The helpers above, called as ContextUtils.x(...) by the app's Kotlin and Java code. */
object ContextUtils {

    @JvmStatic
    fun isActivityGone(activity: Activity?): Boolean = activity.isActivityGone()

    @JvmStatic
    fun findActivity(context: Context?): Activity? = context?.findActivity()

    @JvmStatic
    fun findLifecycleOwner(context: Context?): LifecycleOwner? = context?.findLifecycleOwner()

    /** True for a null context and for one whose activity is gone. */
    @JvmStatic
    fun isInvalid(context: Context?): Boolean =
        context == null || context.findActivity()?.isActivityGone() == true
}
