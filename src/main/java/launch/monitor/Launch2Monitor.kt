/*
 * Base for launch monitoring events, fixing their type to LAUNCH2.
 */
package launch.monitor

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

abstract class Launch2Monitor : EventInfo(MonitorEventType.LAUNCH2)
