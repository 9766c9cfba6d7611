/*
 * Receives activity foreground and background notifications; both handlers ignore the activity and
 * do nothing.
 */
package app.info3

import android.app.Activity

/**
 * Activity 处于前台 / 后台时回调，当前均为空实现。
 */
object ActivityStateTracker {

    @Suppress("UNUSED_PARAMETER")
    fun onActivityForeground(activity: Activity) {
        // NO-OP
    }

    @Suppress("UNUSED_PARAMETER")
    fun onActivityBackground(activity: Activity) {
        // NO-OP
    }
}
