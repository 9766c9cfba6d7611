/*
 * Singleton ActivityLifecycle whose three overrides do nothing; instance returns the object
 * itself.
 */
package lifecycle

import android.app.Activity

object ActivityLifecycleImpl : ActivityLifecycle {
    val instance get() = this
    override fun onReady() {

    }

    override fun onAttach(activity: Activity) {

    }

    override fun onDetach(activity: Activity) {

    }
}
