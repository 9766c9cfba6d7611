/*
 * As a (MetricEvent) -> Unit for reportEvent, adds stage98_2 fields marking a missed dump sample
 * and the current rate.
 */
package com.dalveren.luban.report

import app.event.MetricEvent

internal class FrameGraphNotHitSampleAction(private val curSampleRate: Int):(MetricEvent) -> Unit {

    override fun invoke(reportEvent: MetricEvent) {
        reportEvent.addDimension("stage98_2")
        reportEvent.addDimension("dump_sampling_not_hit_sample")
        reportEvent.addDimension(curSampleRate.toString())
    }
}
