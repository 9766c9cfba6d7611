/*
 * Writes a web page's log entry into the app log under a "WebLog#"-prefixed tag and acknowledges
 * it. Each call responds once: with an error for a missing body, tag or data, and otherwise with
 * success.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import app.bridge2.LogRequest
import app.json.holder.WebViewHandler
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import app.base.BaseResult
import result.BridgeResults

class LogModule(context: Context) :
    WebViewHandler<LogRequest, BridgeResults<BaseResult>>(
        context,
        LogRequest::class.java,
        BridgeResults::class.java as Class<BridgeResults<BaseResult>>
    ) {

    companion object {
    }

    override fun getActionName(): String = "log"

    /**
     * The checks run in the order body, tag, data, so the first missing piece decides the error
     * message.
     */
    override fun onBridgeCalled(request: LogRequest?) {
        if (request == null) {
            respond(BridgeResults.error("Request body is required"))
            return
        }
        val tag = request.tag
        if (tag.isNullOrEmpty()) {
            respond(BridgeResults.error("Tag is required"))
            return
        }
        val content = request.data
        if (content == null) {
            respond(BridgeResults.error("Content is required"))
            return
        }
        // The data is serialized to JSON inside the lambda. For example, the tag "map" becomes
        // "WebLog#map".
        LogManager.w(tag = "WebLog#$tag") { content.toJson() }
        respond(BridgeResults.success())
    }
}
