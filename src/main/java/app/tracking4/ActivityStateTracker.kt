package app.tracking4

import android.app.Activity
import com.dalveren.shopeetracker.model.UserActionV3
import java.lang.ref.WeakReference

/**
 * Sends a BI tracking payload (JSON text) the way the tracker logs user actions, and follows the
 * activity on screen: a resumed activity is the page being viewed.
 */
object ActivityStateTracker {
    @Volatile
    private var resumed: WeakReference<Activity>? = null

    fun track(json: String?) {
        json?.let { UserActionV3.create(it).log() }
    }

    /** The resumed activity becomes the viewed page (a new view id, its type the page type). */
    fun activityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        PageTrackingState.recordViewPageType(AutoTrackEventMapper.getPageType(activity))
    }

    fun activityPaused(activity: Activity) {
        forget(activity)
    }

    fun activityDestroyed(activity: Activity) {
        forget(activity)
    }

    /** The activity on screen, or null once it was paused. */
    fun resumedActivity(): Activity? = resumed?.get()

    private fun forget(activity: Activity) {
        if (resumed?.get() === activity) {
            resumed = null
        }
    }
}
