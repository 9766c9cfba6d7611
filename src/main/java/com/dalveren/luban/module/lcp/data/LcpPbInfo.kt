/*
 * Wraps an LcpInfo as a report payload and turns it into a protobuf Data message. mapToPbData
 * builds a Metric from the measurement's fields and attaches extraInfoWithSample as its extra. It
 * pairs the Metric with common info tagged with the AndroidLcp point id. Any exception while
 * building returns null rather than propagating.
 */
package com.dalveren.luban.module.lcp.data

import app.event2.EventInfo
import app.event2.ReportPayload
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric

data class LcpPbInfo(val lcpInfo: LcpInfo) : ReportPayload {
    /**
     * Exposes the wrapped LcpInfo itself as the event data.
     */
    override val data: EventInfo
        get() = lcpInfo
    override suspend fun mapToPbData(): Data? {
        return try {
            val commonInfo =
                CommonInfo().setPointId(CommonInfo.PointId.AndroidLcp).toPBCommonInfo()
            // Each field goes into a fixed numbered slot. The firstReported and isLayout booleans
            // become 1.0 or 0.0 in value14 and value4.
            val metricBuilder = Metric.newBuilder()
                .setEventType(lcpInfo.eventType)
                .setValue2(lcpInfo.lcpUserTime)
                .setDimension0(lcpInfo.fromPage)
                .setDimension1(lcpInfo.toPage)
                .setDimension3(lcpInfo.lcpSequenceInfo)
                .setDimension4(lcpInfo.screenshotImageString)
                .setDimension6(lcpInfo.dreBundleVersion)
                .setValue12(lcpInfo.reportSource)
                .setValue14(if (lcpInfo.firstReported) 1.0 else 0.0)
                .setValue4(if(lcpInfo.isLayout) 1.0 else 0.0)
            // Read once into a local, so the logged string is exactly the one set on the metric.
            val extraInfoWithSample = lcpInfo.extraInfoWithSample
            LLog.log("LCP","lcp extraInfo: $extraInfoWithSample")
            val metric = metricBuilder.setExtra(extraInfoWithSample).build()
            Data.newBuilder().setMetric(metric).setCommon(commonInfo).build()
        } catch (e: Throwable) {
            null
        }
    }

    override suspend fun getJsonData(): String {
        return super.getJsonData()
    }



    override val isPbData: Boolean = true

    override suspend fun mapToJsonData(): String {
        return super.mapToJsonData()
    }

    override fun onPreReport() {
        super.onPreReport()
    }

    override fun reportUrl(): String {
        return super.reportUrl()
    }

    /**
     * A fixed label, distinct from the "LCPRender" used by the render payload.
     */
    override fun taskName(): String {
        return "LCP"
    }
}
