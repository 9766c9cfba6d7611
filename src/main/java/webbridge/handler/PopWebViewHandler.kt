package webbridge.handler

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import navigation.PopWebViewBridgeHandler
import tob.acc.ToBAccModule
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class PopWebViewHandler : WebBridgeHandler {

    val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "popWebView"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return object : PopWebViewBridgeHandler(activity) {
            override fun handle(request: PopWebViewRequest?) {
                // The argument is parsed only when an SDK instance exists; data that is absent or
                // not a JSON object is passed as an empty JSON object.
                ToBAccModule.getSdkInstance()
                    ?.pop(this@PopWebViewHandler.activity, request?.data?.let { JsonParser.parseString(it) }
                        ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject())
            }
        }
    }

}
