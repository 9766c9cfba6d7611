/*
 * Lets a web page close web view screens by handing a count and cached data to the hosting
 * context, which must implement PopWebViewResultListener. It responds with status 1 after handing
 * these over, or with 0 for a null request or a context that does not implement the listener.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import app.bridge2.PopWebViewResultListener
import app.logging2.LogManager
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import navigation.StatusBridgeModule

class PopWebView(context: Context): StatusBridgeModule(context) {
    companion object {
        private const val tag = "bridge.popWebView"
    }

    override fun onBridgeCalled(req: PopWebViewRequest?) {
        LogManager.d(tag) { "onBridgeCalled ${req?.count} activities with cache ${req?.data}" }

        if (req == null) {
            respond(StatusResponse(0))
            return
        }

        val iPopWebView = context as? PopWebViewResultListener

        if (iPopWebView == null) {
            LogManager.w(tag) { "context is not IPopWebView " }
            respond(StatusResponse(0))
            return
        }

        // The listener does the popping itself. This module only passes the data and count
        // through.
        iPopWebView.onPopWebViewResult(req.data, req.count)
        respond(StatusResponse(1))
    }
}
