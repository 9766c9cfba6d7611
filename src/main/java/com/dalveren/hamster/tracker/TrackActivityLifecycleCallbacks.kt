/*
 * Counts started activities and tells the tracker whether any activity is running, so the tracker
 * sees foreground and background changes. It reports only when the count moves from zero to one or
 * from one back to zero. Only the started and stopped callbacks change the count; the other
 * callbacks do nothing.
 */
package com.dalveren.hamster.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.logging2.LogManager
import hamster.tracker.HamsterTracker

class TrackActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object

    /**
     * Any exception from the tracker is logged and swallowed, so the lifecycle callback that
     * called this does not fail.
     */
    fun flushTracker() {
        try {
            HamsterTracker.instance.api.onForegroundChanged(hasRunningActivity())

        } catch (e: Exception) {
            LogManager.logInfo("TrackActivityLifecycleCallbacks") { "$e" }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (onActivityAcquired()) {
            // visible
            flushTracker()
        }
    }


    override fun onActivityStopped(activity: Activity) {
        if (onActivityReleased()) {
            flushTracker()
        }
    }


    // number of currently started activities
    private var activityCount = 0

    fun hasRunningActivity(): Boolean {
        return activityCount > 0
    }

    fun onActivityReleased(): Boolean {
        // Clamped at zero, so a stop without a matching start cannot make the count negative.
        // Returns true only when this stop leaves nothing started, e.g. 1 becomes 0.
        activityCount = Math.max(activityCount-1, 0)
        return activityCount == 0
    }

    fun onActivityAcquired(): Boolean {
        // Post-increment compares the old value, so only a start from zero returns true, e.g. 0
        // becomes 1; a start from 1 returns false.
        return activityCount++ == 0
    }


    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
