package app.upload5

import app.sdk.util.TrackUtil
import app.tracking3.PageEvent

/**
 * The liveness check's tracking events, as page events through the pay SDK's tracker: a page's
 * start and end, clicks, impressions and named actions.
 */
object LivenessTracker {

    @JvmStatic
    fun trackPageStart(page: String) = TrackUtil.track(PageEvent(pageType = page, operation = "view"))

    @JvmStatic
    fun trackPageEnd(page: String) = TrackUtil.track(PageEvent(pageType = page, operation = "leave"))

    /** Leaving the page by finishing the check. */
    @JvmStatic
    fun trackPageExit(page: String) = TrackUtil.track(PageEvent(pageType = page, operation = "exit"))

    @JvmStatic
    fun trackClick(page: String, target: String, section: String) =
        TrackUtil.track(PageEvent(pageType = page, pageSection = section, targetType = target, operation = "click"))

    @JvmStatic
    fun trackEvent(page: String, target: String) =
        TrackUtil.track(PageEvent(pageType = page, targetType = target, operation = "impression"))

    @JvmStatic
    fun trackAction(action: String, page: String, section: String, target: String) =
        TrackUtil.track(PageEvent(pageType = page, pageSection = section, targetType = target, operation = action))
}
