/*
 * Wraps one ViewFeatureInfo as a report payload and maps it to a protobuf Data message under the
 * AndroidLcp point id. Unlike LcpPbInfo, it supplies no EventInfo of its own, so data falls back
 * to the ReportPayload default. mapToPbData copies time, areas and per-type image, text, video and
 * web rates and counts into numbered Metric values. Scene name and session id go into dimensions.
 * If anything throws, the method returns null.
 */
package com.dalveren.luban.module.lcp.data

import app.event2.EventInfo
import app.event2.ReportPayload
import app.lcp3.ViewFeatureInfo
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric

data class LcpRenderPbInfo(val viewFeatureInfo: ViewFeatureInfo) : ReportPayload {
    /**
     * super<ReportPayload> selects the interface's default getter explicitly.
     */
    override val data: EventInfo?
        get() = super<ReportPayload>.data

    override suspend fun mapToPbData(): Data? {
        return try {
            val commonInfo =
                CommonInfo().setPointId(CommonInfo.PointId.AndroidLcp).toPBCommonInfo()
            // The visible and enabled booleans are written as 1.0 or 0.0 into value2 and value16.
            // Every other field is passed through unchanged. Slots are positional, so moving a
            // field to another setter changes which value a reader of that slot gets.
            val metric = Metric.newBuilder()
                .setEventType(viewFeatureInfo.eventType)
                .setValue0(viewFeatureInfo.time)
                .setValue1(viewFeatureInfo.renderedArea)
                .setValue2(if (viewFeatureInfo.visible) 1.0 else 0.0)
                .setValue3(viewFeatureInfo.updateArea)
                .setValue4(viewFeatureInfo.imageAreaRate)
                .setValue5(viewFeatureInfo.visibleImageCount)
                .setValue6(viewFeatureInfo.renderedImageCount)
                .setValue7(viewFeatureInfo.textAreaRate)
                .setValue8(viewFeatureInfo.visibleTextCount)
                .setValue9(viewFeatureInfo.renderedTextCount)
                .setValue10(viewFeatureInfo.videoAreaRate)
                .setValue11(viewFeatureInfo.visibleVideoCount)
                .setValue12(viewFeatureInfo.renderedVideoCount)
                .setValue13(viewFeatureInfo.webAreaRate)
                .setValue14(viewFeatureInfo.visibleWebCount)
                .setValue15(viewFeatureInfo.renderedWebCount)
                .setValue16(if (viewFeatureInfo.enabled) 1.0 else 0.0)
                .setValue17(viewFeatureInfo.reason)
                .setValue18(viewFeatureInfo.viewArea)
                .setDimension0(viewFeatureInfo.sceneName)
                .setDimension1(viewFeatureInfo.sessionId)
                .build()
            Data.newBuilder().setMetric(metric).setCommon(commonInfo).build()
        } catch (e: Throwable) {
            // Catches Throwable, so any failure, including an Error, yields null instead of a
            // partial message.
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

    override fun taskName(): String {
        // A fixed label that keeps this payload apart from the "LCP" payload.
        return "LCPRender"
    }
}
