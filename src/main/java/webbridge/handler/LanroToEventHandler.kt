/*
 * Exposes the bridge method "lanroToEvent"; each createHandler call builds a new BiEventTracker
 * bound to the held activity and the BI tracker provider from the current module config.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import tob.acc.ToBAccModule
import app.tracking.BiEventTracker

class LanroToEventHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "lanroToEvent"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return BiEventTracker(activity, ToBAccModule.getConfig().biTrackerProvider)
    }

}
