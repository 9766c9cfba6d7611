/*
 * A React Native event named onResult that carries a liveness-check outcome to JavaScript, turning
 * the result code and the list of successful images into a map when it is dispatched.
 */
package app.liveness2

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput

internal class LivenessResultEvent(private val id: Int, private val output: LivenessCheckOutput) :
        Event<LivenessResultEvent>(id) {
    override fun getEventName(): String {
        return "onResult"
    }

    fun serializeEventData(): WritableMap {
        return Arguments.createMap().apply {
            putInt("resultCode", output.resultCode)
            putArray("successLCImages", Arguments.fromList(output.successLCImages))
        }
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        // viewTag comes from the base Event, which was given the id passed to the constructor, and
        // the map is built anew on each dispatch.
        rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
    }
}
