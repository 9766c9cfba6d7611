/*
 * Stateless singleton lambda that adds only the stage98_3 tag and pre-dump stage name.
 */
package com.dalveren.luban.report

import app.event.MetricEvent

internal object FrameGraphPreDumpAction:(MetricEvent) -> Unit {

    override fun invoke(reportEvent: MetricEvent) {
        reportEvent.addDimension("stage98_3")
        reportEvent.addDimension("dump_sampling_pre_dump")
    }
}
