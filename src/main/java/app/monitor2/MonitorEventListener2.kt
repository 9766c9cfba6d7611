/*
 * Declares the callbacks a monitor listener receives for an event type: monitoring start, then
 * event start, event end and pre-report.
 */
package app.monitor2

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

interface MonitorEventListener2 {

    fun onMonitorStart(eventType: MonitorEventType)

    fun onEventStart(
        eventType: MonitorEventType,
        data: EventInfo?,
    )

    fun onEventEnd(
        eventType: MonitorEventType,
        data: EventInfo?,
    )

    /**
     * Every event callback takes nullable EventInfo, so implementations must cope with missing
     * data.
     */
    fun onPreReport(
        eventType: MonitorEventType,
        data: EventInfo?,
    )
}
