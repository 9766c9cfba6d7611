/*
 * Bridge module that turns the host's pause into a viewDidDisappear event sent to the web page. It
 * takes no request data, so handle does nothing.
 */
package app.bridge.lifecycle

import android.content.Context

import app.web.bridge.BridgeModule
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import com.google.gson.JsonObject

class ViewDidDisappearHandler(context: Context) :
    BridgeModule<Void, JsonObject>(context, Void::class.java, JsonObject::class.java) {

    override fun getActionName(): String =
        "viewDidDisappear"

    override fun onPause() {
        super.onPause()
        // notify the page through its callback, if one is attached
        jsCallback?.sendMessage(BridgeMessage.forEvent(actionName, null))
    }

    override fun handle(request: Void?) {
    }
}
