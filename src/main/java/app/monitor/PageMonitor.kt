/*
 * Wraps a frame tracker supplied by subclasses to measure rendering per page and scenario, turning
 * tracker exceptions into a false result. stopMonitor takes the tracker's stats before stopping it
 * and resolves a page id. It then hands reporting to the RefreshRateMonitor handler thread, where
 * reportPageFrame checks the data and calls the subclass's trackPage. Touch events are forwarded
 * to the tracker, and their failures are ignored.
 */
package app.monitor

import android.app.Activity
import android.view.MotionEvent
import app.albedor.PageTrackingInitializer
import app.albedor.PageTrackingProvider
import com.dalveren.luban.base.logger.LLog
import java.lang.ref.WeakReference

abstract class PageMonitor(open val tag: String) {

    abstract fun getFrameTracker(): AbstractFrameMonitor

    open fun startMonitor(
        activity: Activity?,
        scenario: String? = null,
        isMonitorTouch: Boolean = true,
    ) = try {
        getFrameTracker().startMonitor(activity, scenario, isMonitorTouch)
    } catch (t: Throwable) {
        false
    }

    open fun stopMonitor(
        activity: Activity?,
        pageTracking: PageTrackingProvider? = null,
        scenario: String? = null,
        fromPage: String = PageTrackingInitializer.getPageProvider().getFromPage()
    ) = try {
        val activityRef = WeakReference(activity)
        // Stats are captured before the tracker's stopMonitor call at the end of this block.
        val frameInfo = getFrameTracker().createStats()
        val pageTrackingInfo = pageTracking?.getPageTrackingInfo()
        val pageTrackingId = pageTrackingInfo?.pageId
        // A page id from the given provider wins. Otherwise the global page provider supplies one,
        // using the id for the activity while it is still reachable.
        val pageTrackingName = if (pageTracking == null || pageTrackingInfo == null || pageTrackingId == null) {
            val pageActivity = activityRef.get()
            if (pageActivity != null) PageTrackingInitializer.getPageProvider().getPageIdFor(pageActivity) else PageTrackingInitializer.getPageProvider().getPageId()
        } else {
            pageTrackingId
        }
        // post queues work whether or not the monitor is enabled, so the enabled check happens
        // inside reportPageFrame on the handler thread. A null scenario is passed on as an empty
        // string.
        RefreshRateMonitor.post {
            reportPageFrame(
                pageId = pageTrackingName,
                fromPage = fromPage,
                frameInfo = frameInfo,
                scenario = scenario ?: "",
            )
        }
        // The result is the tracker's stopMonitor result, or false if any step above threw.
        getFrameTracker().stopMonitor(activity, scenario)
    } catch (t: Throwable) {
        false
    }

    private fun reportPageFrame(pageId: String?,
                                fromPage: String,
                                frameInfo: FrameInfo?,
                                scenario: String?,
    ) {
        // Reporting needs an enabled refresh-rate monitor, a page id and non-empty frame data.
        // Otherwise only a debug log line is written.
        if (RefreshRateMonitor.isEnabled() &&
            pageId != null && scenario != null && frameInfo != null && !frameInfo.isEmpty()
        ) {
            trackPage(pageId, fromPage, scenario, frameInfo)
        } else {
            LLog.withTagWhenDebug(tag) { "page:$pageId scenario:$scenario invalid" }
        }
    }

    abstract fun trackPage(
        pageId: String,
        fromPage: String,
        scenario: String,
        frameInfo: FrameInfo?
    )

    /**
     * Any Throwable is caught, so exceptions from the tracker never reach the caller.
     */
    fun trackTouch(activity: Activity, event: MotionEvent?) = try {
        getFrameTracker().onTouchEvent(activity, event)
    } catch (t: Throwable) {
    }
}
