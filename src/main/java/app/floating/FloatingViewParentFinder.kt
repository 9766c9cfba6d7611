package app.floating

import android.app.Activity
import android.widget.FrameLayout

/**
 * The container a floating view goes into: the activity window's decor view, so the view sits over
 * the whole screen (its top margin already clears the status bar). Null while the activity has no
 * window view.
 */
object FloatingViewParentFinder {
    fun findParent(activity: Activity): FrameLayout? {
        return activity.window?.peekDecorView() as? FrameLayout
    }
}
