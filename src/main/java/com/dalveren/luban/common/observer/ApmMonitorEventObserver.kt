/*
 * Fans each monitor event it receives out to every registered MonitorEventListener2, so this one
 * object can be handed over wherever a single listener is expected while many subscribers register
 * through the inherited add and remove methods.
 */
package com.dalveren.luban.common.observer

import com.dalveren.luban.common.model.MonitorEventType
import app.event2.EventInfo
import app.monitor2.MonitorEventListener2

object ApmMonitorEventObserver: CallbackObserver<MonitorEventListener2>(), MonitorEventListener2{
    /**
     * Returns the object itself, for callers that want an instance accessor.
     */
    val instance get() = this
    override fun onEventStart(type: MonitorEventType, eventInfo: EventInfo?) {
        dispatch { it.onEventStart(type, eventInfo) }
    }

    override fun onEventEnd(type: MonitorEventType, eventInfo: EventInfo?) {
        dispatch { it.onEventEnd(type, eventInfo) }
    }

    override fun onPreReport(type: MonitorEventType, eventInfo: EventInfo?) {
        dispatch { it.onPreReport(type, eventInfo) }
    }

    override fun onMonitorStart(monitorName: MonitorEventType) {
        dispatch { it.onMonitorStart(monitorName) }
    }
}
