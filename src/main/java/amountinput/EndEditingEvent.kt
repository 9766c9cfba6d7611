/*
 * Defines the React Native "onEndEditing" event, carrying the view tag and the text at that
 * moment. Coalescing is off, and dispatch takes a non-null emitter and calls it without a check.
 */
package amountinput

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class EndEditingEvent(
    viewId: Int,
    private val text: String,
) : Event<EndEditingEvent>(viewId) {

    override fun getEventName(): String {
        return "onEndEditing"
    }

    override fun canCoalesce(): Boolean {
        return false
    }

    private fun serializeEventData(): WritableMap {
        val eventData: WritableMap = Arguments.createMap()
        eventData.putInt("target", viewTag)
        eventData.putString("text", text)
        return eventData
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
    }

    companion object
}
