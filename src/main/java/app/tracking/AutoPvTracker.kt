/*
 * Web bridge handler for the BITrackingAutoPv action. It forwards the request's payload to the
 * RequestChannel and sends nothing back.
 */
package app.tracking

import android.content.Context
import app.json.holder.WebViewHandler
import app.tracking.model.AutoPvRequest
import app.transport.RequestChannel

class AutoPvTracker(
    context: Context,
    private val provider: RequestChannel
) : WebViewHandler<AutoPvRequest, Void>(
    context,
    AutoPvRequest::class.java,
    Void::class.java
) {
    override fun getActionName(): String {
        return "BITrackingAutoPv"
    }

    /**
     * If the request or its payload is null, nothing is sent.
     */
    override fun handle(request: AutoPvRequest?) {
        request?.payload()?.let {
            provider.sendPayload(it)
        }
    }
}
