package app.lcp

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

/**
 * The measurements of one LCP report: the time the user waited for the page (ms), the page it
 * was opened from and the page itself, the serialized render sequence and what triggered the
 * report.
 */
abstract class LcpReportBase : EventInfo(MonitorEventType.LCP) {
    var lcpUserTime: Double = 0.0
    var fromPage: String = ""
    var toPage: String = ""
    var lcpSequenceInfo: String = ""
    var reportSource: Double = 0.0
}
