/*
 * Exposes the bridge method "getAppInfo"; each createHandler call builds a new AppInfoTask for the
 * held activity using the application provider read from the current module config.
 */
package webbridge.handler

import app.info2.AppInfoTask
import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import tob.acc.ToBAccModule

class AppInfoHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "getAppInfo"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return AppInfoTask(activity, ToBAccModule.getConfig().applicationProvider)
    }

}
