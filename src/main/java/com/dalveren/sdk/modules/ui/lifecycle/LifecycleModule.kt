package com.dalveren.sdk.modules.ui.lifecycle

import android.app.Activity

/**
 * Told of the SDK's own activities' lifecycle.
 */
interface LifecycleModule {
    fun onActivityCreated(activity: Activity)
    fun onActivityStarted(activity: Activity)
    fun onActivityResumed(activity: Activity)
    fun onActivityPaused(activity: Activity)
    fun onActivityStopped(activity: Activity)
    fun onActivityDestroyed(activity: Activity)
}
