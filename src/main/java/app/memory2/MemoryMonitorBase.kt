/*
 * Abstract base fixing the EventInfo event type to MEMORY for its subclasses.
 */
package app.memory2

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

abstract class MemoryMonitorBase:
    EventInfo(MonitorEventType.MEMORY) {
}
