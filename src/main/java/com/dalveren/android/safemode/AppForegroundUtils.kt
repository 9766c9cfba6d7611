package com.dalveren.android.safemode

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.concurrent.atomic.AtomicInteger

/**
 * Whether any of the app's activities is started, counted from the activity callbacks of the
 * application that init() is given; before init() the app counts as in the background.
 */
object AppForegroundUtils {
    private val startedCount = AtomicInteger(0)

    @Volatile
    private var registered = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedCount.incrementAndGet()
        }

        override fun onActivityStopped(activity: Activity) {
            // Never below 0, even for a stop whose start came before init().
            startedCount.updateAndGet { if (it > 0) it - 1 else 0 }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Registers once; later calls do nothing. */
    @Synchronized
    fun init(context: Context) {
        if (registered) return
        val app = context.applicationContext as? Application ?: context as? Application ?: return
        app.registerActivityLifecycleCallbacks(callbacks)
        registered = true
    }

    fun isForeground(): Boolean = startedCount.get() > 0
}
