/*
 * Wraps a PageLoadingInfo as a report payload that is marked as protobuf data, and turns it into a
 * Data message on demand. The conversion copies the event's timings, detection results and page
 * names into numbered value and dimension slots of a Metric, then pairs that Metric with common
 * info. Any exception while building gives null instead of propagating.
 */
package com.dalveren.luban.module.pageloading.data

import app.event2.EventInfo
import app.event2.ReportPayload
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric

data class PageLoadingPbInfo(
    val pageloadingInfo: PageLoadingInfo
) : ReportPayload {
    override fun taskName(): String {
        return "PAGE_LOADING"
    }

    override val data: EventInfo
        get() = pageloadingInfo

    /**
     * This flag is constant for every instance, so this payload always declares itself as protobuf
     * data, which mapToPbData then supplies.
     */
    override val isPbData: Boolean = true

    /**
     * If either builder throws, for example because protobuf rejects a null string, the catch
     * returns null, so callers must handle a missing message.
     */
    override suspend fun mapToPbData(): Data? {
        return try {
            val metricInfo = Metric.newBuilder()
                .setEventType(pageloadingInfo.eventType)
                .setValue0(pageloadingInfo.techLoadTime)
                .setValue1(pageloadingInfo.bizTechLoadTime)
                .setValue2(pageloadingInfo.bizBizLoadTime)
                .setValue3(pageloadingInfo.techStartTime)
                .setValue4(pageloadingInfo.techEndTime)
                .setValue5(pageloadingInfo.bizStartTime)
                .setValue6(pageloadingInfo.bizEndTime)
                .setValue13(pageloadingInfo.detectionEndType)
                .setValue15(pageloadingInfo.mainColorRatio)
                .setValue16(pageloadingInfo.numberOfColors)
                .setValue17(pageloadingInfo.imageDetectionAlgorithm)
                .setDimension0(pageloadingInfo.fromPage)
                .setDimension1(pageloadingInfo.toPage)
                .setDimension2(pageloadingInfo.rnError)
                .setDimension3(pageloadingInfo.detectionData)
                .setDimension4(pageloadingInfo.originalImage)
                .setDimension29(pageloadingInfo.uiStack)
                .setExtra(pageloadingInfo.extraInfoWithSample)
                .build()
            // CommonInfo is created here, at mapping time, rather than being stored with the
            // event.
            Data.newBuilder()
                .setMetric(metricInfo)
                .setCommon(CommonInfo().toPBCommonInfo())
                .build()
        } catch (e: Throwable) {
            null
        }
    }
}
