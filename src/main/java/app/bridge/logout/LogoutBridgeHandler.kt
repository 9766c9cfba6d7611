/*
 * Abstract web-view bridge handler for the "logout" action, typed through WebViewHandler to take a
 * JsonObject request and return a StatusResponse.
 */
package app.bridge.logout

import android.content.Context
import app.json.holder.WebViewHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.google.gson.JsonObject

abstract class LogoutBridgeHandler(context: Context) :
    WebViewHandler<JsonObject, StatusResponse>(context, JsonObject::class.java, StatusResponse::class.java) {
    override fun getActionName(): String {
        return "logout"
    }
}
