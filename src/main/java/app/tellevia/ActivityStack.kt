/*
 * Keeps a stack of weak references to the app's activities. An entry is pushed when an activity is
 * created and removed when it is destroyed, but only after register has installed the lifecycle
 * tracker on the Application. Callers can read the top activity, list class names bottom first, or
 * finish every activity except the bottom one. ActivityRef compares entries by referent, so
 * removal finds the matching entry.
 */
package app.tellevia

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.atomic.AtomicBoolean

internal object ActivityStack {
    /**
     * The first created activity sits at the bottom, and the newest is on top.
     */
    private val activities = Stack<WeakReference<Activity>>()
    private val isRegistered = AtomicBoolean(false)

    fun register(application: Application) {
        // getAndSet lets only the first call add the tracker, so repeated calls never record each
        // activity twice.
        if (!isRegistered.getAndSet(true)) {
            application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }
    }

    fun getTopActivity(): Activity? {
        // last() throws NoSuchElementException on an empty stack, and get() yields null once the
        // top activity has been collected.
        return activities.last().get()
    }

    /** The open activities' class names, bottom first, each followed by a line break. */
    fun getActivityStack(): String =
        activities.mapNotNull { it.get()?.javaClass?.name }.joinToString("") { it + "\n" }

    @Suppress("UNUSED")
    fun finishAllButRoot() {
        // For example, with three entries the loop runs indices 1 and 2, pops the top two and
        // leaves the root.
        val size = activities.size
        finishActivities(1, size)
    }

    // Pops one activity off the top of the stack for each index in [from, to) and finishes it
    private fun finishActivities(from: Int, to: Int) {
        for (i in from until to) {
            // The loop stops once only `from` entries remain, so with from = 1 the bottom entry is
            // never popped.
            if (i < 0 || activities.size <= from) {
                break
            }
            val activityRef = activities.pop()
            val activity = activityRef.get()
            activity?.run {
                // Passing zero for both animations finishes the activity with no exit transition.
                overridePendingTransition(0, 0)
                finish()
            }
        }
    }

    class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(ActivityRef(activity))
        }

        override fun onActivityStarted(activity: Activity) { }

        override fun onActivityResumed(activity: Activity) { }

        override fun onActivityPaused(activity: Activity) { }

        override fun onActivityStopped(activity: Activity) { }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(ActivityRef(activity))
        }
    }

    class ActivityRef(activity: Activity) : WeakReference<Activity>(activity) {

        /**
         * A cleared reference equals nothing, so remove matches only live entries.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is ActivityRef) {
                return false
            }
            return get()?.equals(other.get()) ?: false
        }

        override fun hashCode(): Int {
            return get()?.hashCode() ?: 0
        }
    }
}
