/*
 * Exposes the bridge method "jump", whose handler asks the SDK instance to jump from the held
 * activity to the destination built from the request path.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest
import navigation.JumpBridgeHandler
import tob.acc.ToBAccModule
import app.json4.Destination

class JumpHandler : WebBridgeHandler {

    val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "jump"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return object : JumpBridgeHandler(activity) {
            override fun handle(request: JumpRequest?) {
                // With no SDK instance the request is dropped; a null request passes a null path
                // to Destination.fromPath.
                ToBAccModule.getSdkInstance()?.jump(this@JumpHandler.activity, Destination.fromPath(request?.path));
            }
        }
    }
}
