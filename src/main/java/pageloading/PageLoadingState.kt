/*
 * Holds page-loading settings for the whole process, written by the page-loading task's run, and
 * reports a record through PbReporter with the current enabled flag.
 */
package pageloading

import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import com.dalveren.luban.module.pageloading.data.PageLoadingPbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter

class PageLoadingState {
    companion object {
        var sessionId = 0
        var isEnabled = false

        fun reportPageLoading(info: PageLoadingInfo) {
            val pbInfo = PageLoadingPbInfo(info)
            PbReporter.report(pbInfo, isEnabled)
        }
    }
}
