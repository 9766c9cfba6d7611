/*
 * Process-wide mutable launch settings; report wraps a Launch2Info as Launch2PbInfo and passes it
 * to PbReporter with the current enabled and count values.
 */
package launch2

import com.dalveren.luban.module.launch2.data.Launch2Info
import com.dalveren.luban.module.launch2.data.Launch2PbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter

class Launch2Settings {
    companion object {
        var state: Int = -1
        var threshold: Int = 100
        var limit: Int = 100
        var count = 0
        var timeoutMs: Long = 30000
        var enabled = false

        fun report(launchInfo: Launch2Info) {
            PbReporter.report(Launch2PbInfo(launchInfo), enabled, count)
        }
    }
}
