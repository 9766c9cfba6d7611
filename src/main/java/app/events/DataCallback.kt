/*
 * Callback contract whose single method, onData, receives an EventPayload.
 */
package app.events

import app.tracking.event.EventPayload

interface DataCallback {
    fun onData(data: EventPayload)
}
