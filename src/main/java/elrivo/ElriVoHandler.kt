/*
 * Bridge handler for the "elriVo" action: handle reads notifyType from the JSON request and passes
 * it, with the whole request, to the subclass's onNotify.
 */
package elrivo

import android.content.Context
import app.json.holder.WebViewHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.google.gson.JsonObject

/**
 * 网页通知 协议
 */
abstract class ElriVoHandler(context: Context) : WebViewHandler<JsonObject, StatusResponse>(
    context,
    JsonObject::class.java, StatusResponse::class.java
) {

    abstract fun onNotify(type: String, request: JsonObject?)

    override fun getActionName(): String = "elriVo"

    /**
     * Final so every subclass gets this check: a null request, a missing or non-primitive
     * notifyType, or an empty string is dropped, and a number such as 5 arrives as "5".
     */
    final override fun handle(request: JsonObject?) {
        val type = request?.get("notifyType")?.takeIf { it.isJsonPrimitive }?.getAsString()
        if (type != null && type.isNotEmpty()) {
            onNotify(type, request)
        }
    }
}
