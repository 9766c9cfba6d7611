/*
 * Tracks the app's activities through lifecycle callbacks that register() installs on the
 * Application. It keeps the list of created activities, the most recently resumed one, and a
 * started-activity count that decides foreground and background. When that count moves to one or
 * back to zero, it sets isForeground and calls every registered ForegroundListener. Coroutines
 * from awaitCurrentActivity wait in a queue until the next resume hands them that activity. The
 * listener and activity lists are plain LinkedLists, so the @MainThread methods and the callbacks
 * are expected to run on the main thread.
 */
package appstate

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("StaticFieldLeak")
internal object ActivityTracker {
    val instance get() = this

    private val activities = LinkedList<Activity>()
    private var currentActivity = AtomicReference<Activity?>()
    private val listeners = LinkedList<ForegroundListener>()
    /**
     * Continuations suspended in awaitCurrentActivity while no activity was resumed; resumeWaiters
     * empties the queue.
     */
    private var waiters = ConcurrentLinkedQueue<Continuation<Activity>>()

    var isForeground = false
        @JvmName("isForegroundValue") get
        private set

    fun isForeground(): Boolean = isForeground

    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        private val startedCount = AtomicInteger(0)

        override fun onActivityResumed(activity: Activity) {
            currentActivity.set(activity)
            resumeWaiters(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Clears only if the paused activity is still the current one, so a late pause from an
            // activity that another has already replaced leaves the newer one in place.
            if (currentActivity.get() == activity) {
                currentActivity.set(null)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // incrementAndGet returns the count after adding, so 1 means this is the first started
            // activity and the app has gone from background to foreground.
            val previousCount = startedCount.incrementAndGet()
            if (1 == previousCount) {
                dispatchForeground(true)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            // decrementAndGet returns the count after removing, so 0 means no activity is started
            // any more and background is reported.
            val previousCount = startedCount.decrementAndGet()
            if (0 == previousCount) {
                dispatchForeground(false)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    @MainThread
    fun register(application: Application) {
        val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
            ActivityTracker.LifecycleCallbacks()
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    @MainThread
    fun addListener(listener: ForegroundListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @MainThread
    fun addStickyListener(listener: ForegroundListener, isSticky: Boolean) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // A sticky listener gets the current state at once instead of waiting for the next
            // change; a listener already present is neither added again nor called.
            if (isSticky) {
                if (isForeground) {
                    listener.onForeground()
                } else {
                    listener.onBackground()
                }
            }
        }
    }

    @MainThread
    fun removeListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }

    @MainThread
    fun finishAllActivities() {
        if (activities.isNotEmpty()) {
            // Iterates over a copy, so the loop is not disturbed if the activities list changes
            // while activities finish.
            for (activity in LinkedList(activities)) activity.finish()
        }
    }

    @MainThread
    fun getCurrentActivity(): Activity? {
        return currentActivity.get()
    }

    @MainThread
    suspend fun awaitCurrentActivity(): Activity = suspendCoroutine { cont ->
        val activity = currentActivity.get()
        // With a resumed activity the coroutine resumes at once; otherwise it stays suspended
        // until onActivityResumed calls resumeWaiters.
        if (null != activity) {
            cont.resume(activity)
        } else {
            waiters.add(cont)
        }
    }

    private fun resumeWaiters(activity: Activity) {
        for (waiter in waiters) {
            waiter.resume(activity)
        }
        waiters.clear()
    }

    private fun dispatchForeground(foreground: Boolean) {
        isForeground = foreground
        if (foreground) {
            for (listener in listeners) listener.onForeground()
        } else {
            for (listener in listeners) listener.onBackground()
        }
    }

    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }
}
