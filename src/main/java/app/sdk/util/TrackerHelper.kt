package app.sdk.util

import android.app.Activity
import app.tracking3.PageEvent
import sdkapi.ScreenCheckReporter

/** Page tracking of the pay SDK's own screens and dialogs. */
object TrackerHelper {
    /** Reports that the activity shows a pay SDK page, to the host app's tracker. */
    @JvmStatic
    fun attachTracker(activity: Activity, tracker: ScreenCheckReporter) {
        tracker.reportTrackEvent(PageEvent(pageType = activity.javaClass.simpleName, operation = "view"))
    }
}
