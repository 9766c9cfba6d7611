/*
 * Web bridge handler for the lanroToEvent action. It parses a JSON array of events and sends each
 * element to the RequestChannel as its own JSON string.
 */
package app.tracking

import android.content.Context
import app.bridge.JsonBridge
import app.json.holder.WebViewHandler
import app.tracking.model.BiEventRequest
import app.transport.RequestChannel
import com.google.gson.JsonArray

class BiEventTracker(
    context: Context,
    private val provider: RequestChannel
) : WebViewHandler<BiEventRequest, Void>(
    context,
    BiEventRequest::class.java,
    Void::class.java
) {
    override fun handle(request: BiEventRequest?) {
        try {
            request?.events()?.let {
                // "[{..},{..}]" leads to two sendData calls. If one call throws, the elements
                // after it are dropped, but the earlier ones have already been sent.
                JsonBridge.JsonCodec.fromJson(it, JsonArray::class.java)?.forEach {
                    JsonBridge.JsonCodec.toJson(it)?.let {
                        provider.sendData(it)
                    }
                }
            }
        } catch (e: Exception) {
            // Malformed event payloads are ignored
        }
    }

    override fun getActionName(): String {
        return "lanroToEvent"
    }
}
