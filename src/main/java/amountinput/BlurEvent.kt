/*
 * Defines the React Native "onBlur" event for a view, whose payload holds only the view's tag as
 * "target". Since canCoalesce is false, queued blur events are each delivered rather than merged.
 */
package amountinput

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class BlurEvent(viewId: Int) :
    Event<BlurEvent>(viewId) {

    override fun getEventName(): String {
        return "onBlur"
    }

    override fun canCoalesce(): Boolean {
        return false
    }

    private fun serializeEventData(): WritableMap {
        val eventData: WritableMap = Arguments.createMap()
        eventData.putInt("target", viewTag)
        return eventData
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        // With a null emitter, the event is dropped without effect.
        if (rctEventEmitter != null) {
            rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
        }
    }

    companion object
}
