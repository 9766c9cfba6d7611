/*
 * Keeps the floating view and RCTaskObserver tied to the visible activity: each start reattaches
 * the view and attaches the observer, each stop detaches the observer, and other callbacks do
 * nothing.
 */
package app.floating

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dalveren.foody.driver.floatingview.FloatingViewManager
import com.dalveren.foody.driver.slc.pendingtasks.observers.RCTaskObserver

class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        FloatingViewManager.reattachView(activity)
        RCTaskObserver.attach(activity)
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    /**
     * Pairs with the attach in onActivityStarted so the observer leaves activities that are no
     * longer visible.
     */
    override fun onActivityStopped(activity: Activity) {
        RCTaskObserver.detach(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
