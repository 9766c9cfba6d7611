/*
 * Forwards page tracking events to TrackerUtils, dropping null events and events without a page
 * type before anything is reported.
 */
package app.bridge

import app.tracking3.PageEvent
import com.dalveren.foody.driver.tracker.TrackerUtils
import sdkapi.ScreenCheckReporter

/**
 * Description: 上报埋点事件, 没有 pageType 时忽略
 */
class TrackerEventReporter : ScreenCheckReporter {
    override fun reportTrackEvent(trackEvent: PageEvent?) {
        trackEvent ?: return
        // Only pageType is checked; the other fields pass through as they are, null or not.
        if (trackEvent.pageType == null) {
            return
        }
        TrackerUtils.trackUserBehavior(trackEvent.pageType, trackEvent.pageSection,
            trackEvent.targetType, trackEvent.operation, trackEvent.data)
    }
}
