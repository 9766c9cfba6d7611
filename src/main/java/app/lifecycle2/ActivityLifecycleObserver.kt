/*
 * Forwards activity resume, pause and destroy events to ActivityStateTracker and ignores the other
 * lifecycle callbacks.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.tracking4.ActivityStateTracker

/**
 * It only receives events once registered with an Application, and each activity's callbacks
 * arrive on the main thread in lifecycle order.
 */
class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityStateTracker.activityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        ActivityStateTracker.activityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStateTracker.activityDestroyed(activity)
    }
}
