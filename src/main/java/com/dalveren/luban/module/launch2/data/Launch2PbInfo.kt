/*
 * Wraps a Launch2Info launch record as a report payload and converts it into a protobuf Data
 * message. The message has a common header tagged with the Launch2 point id and a Metric. The
 * Metric's numbered value slots carry the launch type, the report source and mostly launch-phase
 * timestamps. Its dimension slots carry identifiers and JSON-serialized collections. Any failure
 * during conversion yields null instead of throwing.
 */
package com.dalveren.luban.module.launch2.data

import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric
import app.json2.JsonHelper2 as JsonHelper
import app.event2.EventInfo
import app.event2.ReportPayload

data class Launch2PbInfo(
    val info: Launch2Info,
) : ReportPayload {
    override fun taskName(): String = "LAUNCH2"

    /**
     * Exposes the wrapped info as the generic event data, so callers of the payload interface get
     * the same object that was passed to the constructor.
     */
    override val data: EventInfo get() = info

    override suspend fun mapToPbData(): Data? {
        return try {
            // The common header is built fresh on every call and carries only the Launch2 point id
            // set here.
            val common =
                CommonInfo()
                    .setPointId(CommonInfo.PointId.Launch2)
                    .toPBCommonInfo()

            // Slots are not filled in numeric order: value0 to value7, then dimension0 to
            // dimension4, then value8 to value19. Protobuf setters are independent, so only the
            // slot each field lands in matters. The stack, debugInfo and appProcessInfo go into
            // dimensions 4, 6 and 7 as JSON. For dimension5 only activityInfo's values are
            // serialized, so its keys are not sent.
            val metric =
                Metric
                    .newBuilder()
                    .setEventType(info.eventType)
                    .setValue0(info.launchType)
                    .setValue1(info.reportSource)
                    .setValue2(info.appLaunchStartTimestamp)
                    .setValue3(info.appLaunchEndTimestamp)
                    .setValue4(info.appLaunchTimeDuration)
                    .setValue5(info.reportTimestamp)
                    .setValue6(info.activityUserInteractTimestamp)
                    .setValue7(info.processStartTimestamp)
                    .setDimension0(info.firstPageId)
                    .setDimension1(info.eventId)
                    .setDimension2(info.extraInfo1)
                    .setDimension3(info.extraInfo2)
                    .setDimension4(JsonHelper.toJson(info.stack))
                    .setValue8(info.firstFrameTimestamp)
                    .setValue9(info.appAttachStartTimestamp)
                    .setValue10(info.appAttachEndTimestamp)
                    .setValue11(info.appCreateStartTimestamp)
                    .setValue12(info.appCreateEndTimestamp)
                    .setValue13(info.activityOnCreateTimestamp)
                    .setValue14(info.activityOnCreateEndTimestamp)
                    .setValue15(info.activityOnStartTimestamp)
                    .setValue16(info.activityOnStartEndTimestamp)
                    .setValue17(info.activityOnResumeTimestamp)
                    .setValue18(info.activityOnResumeEndTimestamp)
                    .setValue19(info.appNewTimestamp)
                    .setDimension5(JsonHelper.toJson(info.activityInfo.values))
                    .setDimension6(JsonHelper.toJson(info.debugInfo))
                    .setDimension7(JsonHelper.toJson(info.appProcessInfo))
                    .setDimension8(info.endpoint)
                    .setDimension9(info.businessId)
                    .setExtra(info.extraInfoWithSample)
                    .build()
            // Metric and header are combined into one Data message, which is the only non-null
            // result of this method.
            Data
                .newBuilder()
                .setMetric(metric)
                .setCommon(common)
                .build()
        } catch (t: Throwable) {
            // Because Throwable is caught, any error while building the metric, including JSON
            // serialization, becomes a null result rather than propagating to the suspending
            // caller.
            null
        }
    }

    override val isPbData: Boolean = true
}
