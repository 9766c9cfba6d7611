package lanroto

import android.content.Context
import app.text2.TextCallback
import app.web.bridge.BridgeModule
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.tracking.LanroToEventRequest

/**
 * The page's "lanroToEvent" tracking call: its events (JSON text) go to the callback as they came.
 */
class LanroToEventModule(context: Context, private val provider: TextCallback) :
    BridgeModule<LanroToEventRequest, StatusResponse>(
        context,
        LanroToEventRequest::class.java,
        StatusResponse::class.java
    ) {

    override fun getActionName(): String = "lanroToEvent"

    override fun handle(request: LanroToEventRequest?) {
        val events = request?.events
        if (events.isNullOrBlank()) {
            respond(StatusResponse(0))
            return
        }
        provider.onData(events)
        respond(StatusResponse(1))
    }
}
