/*
 * Abstract event-info base whose subclasses all report the FPS event type.
 */
package app.fps

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

abstract class FpsEventMonitor : EventInfo(MonitorEventType.FPS)
