/*
 * Exposes the bridge method "trackPerformanceEvent"; each createHandler call builds a new
 * PerformanceEventTracker bound to the held activity and the BI tracker provider from the current
 * module config.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import tob.acc.ToBAccModule
import app.tracking.PerformanceEventTracker

class TrackPerformanceEventHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "trackPerformanceEvent"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return PerformanceEventTracker(activity, ToBAccModule.getConfig().biTrackerProvider)
    }

}
