/*
 * Provides an activity hook whose body does nothing with the activity.
 */
package app.config2

import android.app.Activity

object ActivityHandler {
    fun handleActivity(activity: Activity) {
        // Intentionally does nothing.
    }
}
