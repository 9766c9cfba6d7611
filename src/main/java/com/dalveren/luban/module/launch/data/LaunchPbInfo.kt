/*
 * Packages a LaunchInfo as a protobuf Data message tagged with the Launch point id. The event type
 * and report source go into numeric metric slots, and the running-task map is serialized to JSON
 * in dimension6.
 */
package com.dalveren.luban.module.launch.data

import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric
import app.json2.JsonHelper2
import app.event2.ReportPayload

internal data class LaunchPbInfo(val launchInfo: LaunchInfo) : ReportPayload {
    override suspend fun mapToPbData(): Data? {
        try {
            val commonInfo = CommonInfo().setPointId(CommonInfo.PointId.Launch).toPBCommonInfo()
            val metric = Metric.newBuilder()
                .setEventType(launchInfo.eventType) // eventType
                .setValue28(launchInfo.reportSource.toLong()) // report_source
                .setDimension6(JsonHelper2.toJson(launchInfo.runningTask))
                .build()

            return Data.newBuilder()
                .setMetric(metric)
                .setCommon(commonInfo)
                .build()
        } catch (t: Throwable) {
            return null
        }
    }

    override val isPbData: Boolean
        get() = true

    override fun taskName(): String {
        return "LAUNCH"
    }
}
