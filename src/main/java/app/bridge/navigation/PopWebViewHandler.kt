/*
 * Handles the "popWebView" bridge action by parsing the request's optional JSON data into
 * PopWebViewData and passing it to the provider with the request's count. Success reports status 1
 * to the pending callback. A null request or any exception leads to onData(null, 0) and status 0.
 */
package app.bridge.navigation

import android.content.Context
import app.json.holder.JsonHolder
import app.web.bridge.BridgeModule
import app.webview2.PopWebViewData
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import feed.ResultCallback

class PopWebViewHandler(context: Context, private val provider: ResultCallback): BridgeModule<PopWebViewRequest, StatusResponse>(
    context,
    PopWebViewRequest::class.java,
    StatusResponse::class.java
) {

    override fun getActionName(): String = "popWebView"

    override fun handle(param: PopWebViewRequest?) {
        if (param != null) {
            try {
                val data = param.data?.let { JsonHolder.instance.fromJson(it, PopWebViewData::class.java) }
                provider.onData(data, param.count)
                // Returning here keeps a successful pop from falling through to the failure path
                // below.
                pendingCallback?.deliver(StatusResponse(1))
                return
            } catch (e: Exception) {
                // An exception thrown by provider.onData itself is also caught here, so onData can
                // then be called a second time with null and 0.
                provider.onError(e)
            }
        }
        // A missing request or a failed parse pops without data and reports failure.
        provider.onData(null, 0)
        pendingCallback?.deliver(StatusResponse(0))
    }
}
