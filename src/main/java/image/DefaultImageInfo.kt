package image

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

/**
 * An image event (of the IMAGE monitor type).
 */
class DefaultImageInfo protected constructor() :
    EventInfo(MonitorEventType.IMAGE)
