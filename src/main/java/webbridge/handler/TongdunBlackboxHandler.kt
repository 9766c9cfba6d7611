/*
 * Exposes a bridge method that returns a blackbox value; each createHandler call builds a new task
 * bound to the held activity and the matching provider read from the current module config.
 */
package webbridge.handler

import blackbox.TongdunBlackboxTask
import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import tob.acc.ToBAccModule

class TongdunBlackboxHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "getTongdunBlackbox"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return TongdunBlackboxTask(activity, ToBAccModule.getConfig().tongdunProvider)
    }

}
