/*
 * A bridge module that takes no request and, each time its view is shown again, sends a
 * viewWillReappear event with the provider's parameters to JavaScript.
 */
package bridge.event

import android.content.Context
import app.web.bridge.BridgeModule
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import feature.ConfigProvider
import com.google.gson.JsonObject

class ViewWillReappearEvent(context: Context,val provider: ConfigProvider) :
    BridgeModule<Void, JsonObject>(context, Void::class.java, JsonObject::class.java) {

    override fun onBridgeCalled(request: Void?) {
    }

    override fun onShowView() {
        super.onShowView()
        // Nothing is sent while jsCallback is null.
        jsCallback?.sendMessage(BridgeMessage.forEvent(actionName, provider.getParams()))
    }

    override fun getActionName(): String {
        return "viewWillReappear"
    }
}
