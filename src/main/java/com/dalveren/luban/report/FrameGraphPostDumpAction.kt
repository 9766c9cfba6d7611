/*
 * As a (MetricEvent) -> Unit for reportEvent, adds stage98_4 fields after a dump: dump result and
 * file existence, as "true" or "false".
 */
package com.dalveren.luban.report

import app.event.MetricEvent

internal class FrameGraphPostDumpAction(private val dumpResult: Boolean, private val fileExist: Boolean):(MetricEvent) -> Unit {

    override fun invoke(reportEvent: MetricEvent) {
        reportEvent.addDimension("stage98_4")
        reportEvent.addDimension("dump_sampling_post_dump")
        reportEvent.addDimension(dumpResult.toString())
        reportEvent.addDimension(fileExist.toString())
    }
}
