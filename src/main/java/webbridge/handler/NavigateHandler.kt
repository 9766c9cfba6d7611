/*
 * Exposes the bridge method "navigate", whose handler pushes the destination built from the
 * request URL through the SDK instance and can then close the current activity.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import bridgemodule.BaseBridgeModule
import tob.acc.ToBAccModule
import app.json4.Destination

class NavigateHandler : WebBridgeHandler {

    val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "navigate"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return object : BaseBridgeModule(activity) {
            override fun handle(request: NavigateRequest?) {
                ToBAccModule.getSdkInstance()?.push(this@NavigateHandler.activity, Destination.fromPath(request?.url))
                // The activity finishes only when popSelf() returns true, and does so even if no
                // SDK instance was available to push.
                if (request?.popSelf() == true) {
                    this@NavigateHandler.activity.finish()
                }
            }
        }
    }

}
