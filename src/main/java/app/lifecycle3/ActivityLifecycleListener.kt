/*
 * Declares twelve callbacks, a pre and a post notification for each of create, start, resume,
 * pause, stop and destroy, each receiving the Activity involved.
 */
package app.lifecycle3

import android.app.Activity

interface ActivityLifecycleListener {

    fun notifyPostCreated(activity: Activity)

    fun notifyPreCreated(activity: Activity)

    fun notifyPreStarted(activity: Activity)

    fun notifyPostStarted(activity: Activity)

    fun notifyPreResumed(activity: Activity)

    fun notifyPostResumed(activity: Activity)

    fun notifyPrePaused(activity: Activity)

    fun notifyPostPaused(activity: Activity)

    fun notifyPreStopped(activity: Activity)

    fun notifyPostStopped(activity: Activity)

    fun notifyPreDestroyed(activity: Activity)

    fun notifyPostDestroyed(activity: Activity)
}
