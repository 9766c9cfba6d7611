package app.event2

import com.dalveren.luban.common.model.MonitorEventType

/** One monitor event handed to the MonitorEventListener2s; subclasses carry its measurements. */
open class EventInfo(val type: MonitorEventType = MonitorEventType.UNKNOWN)
