/*
 * Wraps an FpsInfo as a report payload. It converts the payload into a protobuf Data message whose
 * metric carries the FPS values and tags, and whose common part is marked with the Android FPS
 * point id.
 */
package com.dalveren.luban.module.fps.data

import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.CommonInfo.PointId
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric
import app.event2.EventInfo
import app.event2.ReportPayload

data class FpsPbInfo(val fpsInfo: FpsInfo) : ReportPayload {
    override val isPbData: Boolean = true
    /**
     * Any Throwable raised while building the message is caught and turned into null, so callers
     * must handle a missing message.
     */
    override suspend fun mapToPbData(): Data? {
        return try {
            // dropFrames and dropFramesOverall go through Kotlin's nullable toString, so a null
            // value is sent as the text "null".
            val metric = Metric.newBuilder()
                .setEventType(fpsInfo.eventType)
                .setValue0(fpsInfo.avgFps)
                .setValue1(fpsInfo.minFps)
                .setValue2(fpsInfo.maxFps)
                .setValue6(fpsInfo.refreshRate)
                .setValue9(fpsInfo.beyondDrop3DurationScrolling)
                .setValue10(fpsInfo.totalDurationScrolling)
                .setValue11(fpsInfo.beyondDrop3DurationOverall)
                .setValue12(fpsInfo.totalDuration)
                .setDimension0(fpsInfo.pageTag)
                .setDimension3(fpsInfo.dropFrames.toString())
                .setDimension4(fpsInfo.dropFramesOverall.toString())
                .setDimension5(fpsInfo.scenarioTag)
                .setDimension6(fpsInfo.fromPage)
                .setDimension29(fpsInfo.uiStack)
                .setExtra(fpsInfo.extraInfoWithSample)
                .build()
            val info = CommonInfo()
                .setPointId(PointId.AndroidFps)
                .toPBCommonInfo()
            Data.newBuilder().setMetric(metric).setCommon(info).build()
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Returns the wrapped FpsInfo instance itself as the event.
     */
    override val data: EventInfo get() {
        return fpsInfo
    }

    override fun taskName(): String {
        return "FPS"
    }
}
