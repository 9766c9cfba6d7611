/*
 * Both extensions walk down through ContextWrapper layers via baseContext and return the first
 * FragmentActivity they reach. They return null once the chain reaches a context that is not a
 * wrapper.
 */
package app.utils

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity

fun Context.getFragmentActivity(): FragmentActivity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}
/**
 * Same walk as above, starting from the view's own context, which may be a wrapper around the
 * activity.
 */
fun View.findActivityFromView(): FragmentActivity? {
    var context: Context? = this.context
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}
