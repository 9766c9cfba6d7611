/*
 * Exposes the bridge method "BITrackingAutoPv"; each createHandler call builds a new AutoPvTracker
 * bound to the held activity and the BI tracker provider from the current module config.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import tob.acc.ToBAccModule
import app.tracking.AutoPvTracker

class AutoPvHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "BITrackingAutoPv"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return AutoPvTracker(activity, ToBAccModule.getConfig().biTrackerProvider)
    }

}
