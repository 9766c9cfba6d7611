/*
 * Defines the React Native "onChange" event, carrying the current text, an eventCount and the view
 * tag as "target". Unlike this package's focus, blur and end-editing events, it does not override
 * canCoalesce, so the Event base class's default applies.
 */
package amountinput

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class ChangeEvent(viewId: Int, private val text: String, private val eventCount: Int) :
    Event<ChangeEvent>(viewId) {

    override fun getEventName(): String {
        return "onChange"
    }

    private fun serializeEventData(): WritableMap {
        val eventData: WritableMap = Arguments.createMap()
        eventData.putString("text", text)
        eventData.putInt("eventCount", eventCount)
        eventData.putInt("target", viewTag)
        return eventData
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        if (rctEventEmitter != null) {
            rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
        }
    }

    companion object
}
