/*
 * Fans Activity lifecycle events out to registered ActivityLifecycleListener instances, acting
 * itself as one listener that forwards each call to all of them. register adds a listener and then
 * picks a source of events. On Android Q and later, with an application available, that source is
 * a private ActivityLifecycleCallbacks registered on the Application. Otherwise the
 * ActivityThread's Instrumentation is replaced by reflection with an InstrumentationHook given
 * this object. Once the hook is installed, the instrumentation field stays non-null, so later
 * registrations keep taking the hook path instead of also adding Application callbacks.
 */
package app.lifecycle3

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.os.Build
import android.os.Bundle
import appstate.AppContextHolder
import reflect.ReflectUtils

object ActivityLifecycleDispatcher : ActivityLifecycleListener {

    /**
     * Kept in registration order; nothing checks for duplicates, so a listener added twice is
     * notified twice.
     */
    private val lifecycles = mutableListOf<ActivityLifecycleListener>()

    /**
     * A single shared instance, so the unregister call in register removes the very object
     * registered earlier.
     */
    private val callbacks = LifecycleCallbacks()

    fun register(lifecycle: ActivityLifecycleListener) {
        lifecycles.add(lifecycle)

        // Pre/post activity callbacks exist from Android Q on; otherwise Instrumentation is hooked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppContextHolder.instance.application != null && instrumentation == null) {
            // Keeps a single registration however many listeners are added
            AppContextHolder.instance.application?.unregisterActivityLifecycleCallbacks(callbacks)
            AppContextHolder.instance.application?.registerActivityLifecycleCallbacks(callbacks)
        } else {
            hookInstrumentation()
        }
    }

    /**
     * Set only by hookInstrumentation; once it is non-null, register skips the Application
     * callbacks branch.
     */
    private var instrumentation: Instrumentation? = null

    // Swaps the ActivityThread's Instrumentation for an InstrumentationHook wrapping the current one
    private fun hookInstrumentation() {
        // Class.forName throws ClassNotFoundException if the class is absent, and register does
        // not catch it; by then the listener is already in the list.
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val activityThread =
            ReflectUtils.callStatic(activityThreadClass, "currentActivityThread", null)
        val originalInstrumentation =
            ReflectUtils.getFieldValue(activityThreadClass, "mInstrumentation", activityThread) as Instrumentation?
        if (originalInstrumentation is InstrumentationHook) return

        // The hook receives this dispatcher, which implements the listener interface, along with
        // the instrumentation it replaces, which may be null.
        instrumentation = InstrumentationHook(this, originalInstrumentation)
        ReflectUtils.setFieldValue(activityThreadClass, "mInstrumentation", activityThread, instrumentation)
    }

    override fun notifyPreCreated(activity: Activity) {
        // runCatching wraps the whole loop: with listeners A, B and C, if B throws, the exception
        // is dropped and C misses this event. Every dispatch method below works the same way.
        runCatching { lifecycles.forEach { it.notifyPreCreated(activity) } }
    }

    override fun notifyPostCreated(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPostCreated(activity) } }
    }

    override fun notifyPreStarted(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPreStarted(activity) } }
    }

    override fun notifyPostStarted(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPostStarted(activity) } }
    }

    override fun notifyPreResumed(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPreResumed(activity) } }
    }

    override fun notifyPostResumed(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPostResumed(activity) } }
    }

    override fun notifyPrePaused(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPrePaused(activity) } }
    }

    override fun notifyPostPaused(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPostPaused(activity) } }
    }

    override fun notifyPreStopped(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPreStopped(activity) } }
    }

    override fun notifyPostStopped(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPostStopped(activity) } }
    }

    override fun notifyPreDestroyed(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPreDestroyed(activity) } }
    }

    override fun notifyPostDestroyed(activity: Activity) {
        runCatching { lifecycles.forEach { it.notifyPostDestroyed(activity) } }
    }

    /**
     * A nested class, not an inner one, so its notify calls resolve to the enclosing singleton.
     * Only the pre and post callbacks forward; the plain callbacks are empty, and the
     * save-instance-state callback has no listener counterpart.
     */
    private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            notifyPreCreated(activity)
        }

        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            notifyPostCreated(activity)
        }

        override fun onActivityPreStarted(activity: Activity) {
            notifyPreStarted(activity)
        }

        override fun onActivityPostStarted(activity: Activity) {
            notifyPostStarted(activity)
        }

        override fun onActivityPreResumed(activity: Activity) {
            notifyPreResumed(activity)
        }

        override fun onActivityPostResumed(activity: Activity) {
            notifyPostResumed(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityPrePaused(activity: Activity) {
            notifyPrePaused(activity)
        }

        override fun onActivityPostPaused(activity: Activity) {
            notifyPostPaused(activity)
        }

        override fun onActivityPreStopped(activity: Activity) {
            notifyPreStopped(activity)
        }

        override fun onActivityPostStopped(activity: Activity) {
            notifyPostStopped(activity)
        }

        override fun onActivityPreDestroyed(activity: Activity) {
            notifyPreDestroyed(activity)
        }

        override fun onActivityPostDestroyed(activity: Activity) {
            notifyPostDestroyed(activity)
        }
    }
}
