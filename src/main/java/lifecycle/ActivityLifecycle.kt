/*
 * Activity callbacks whose empty default bodies let implementers override only the ones they need.
 */
package lifecycle

import android.app.Activity

interface ActivityLifecycle {
    fun onReady() {}

    fun onAttach(activity: Activity) {}

    fun onDetach(activity: Activity) {}
}
