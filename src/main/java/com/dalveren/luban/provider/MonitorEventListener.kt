/*
 * Extends MonitorEventListener2 and gives all four of its callbacks empty bodies, so an
 * implementer overrides only the monitoring events it cares about and ignores the rest.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import com.dalveren.luban.common.model.MonitorEventType
import app.event2.EventInfo
import app.monitor2.MonitorEventListener2

@Keep
interface MonitorEventListener : MonitorEventListener2 {

    @Keep
    override fun onEventStart(eventType: MonitorEventType, data: EventInfo?) {
    }

    @Keep
    override fun onEventEnd(eventType: MonitorEventType, data: EventInfo?) {
    }

    @Keep
    override fun onPreReport(eventType: MonitorEventType, data: EventInfo?) {
    }

    @Keep
    override fun onMonitorStart(eventType: MonitorEventType) {
    }
}
