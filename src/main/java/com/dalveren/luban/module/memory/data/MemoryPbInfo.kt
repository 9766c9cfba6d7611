/*
 * Wraps one MemoryInfo sample as a report payload and turns it into a protobuf Data message.
 * mapToPbData pairs a common header tagged with the AndroidMemory point id with a Metric message.
 * The Metric stores each MemoryInfo field in a fixed numbered value or dimension slot. Any failure
 * during the build yields null instead of an exception.
 */
package com.dalveren.luban.module.memory.data

import app.event2.EventInfo
import app.event2.ReportPayload
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass

data class MemoryPbInfo(val memoryInfo: MemoryInfo) : ReportPayload {

    /**
     * Exposes the wrapped MemoryInfo itself as the event, so the payload and the event share the
     * same instance.
     */
    override val data: EventInfo
        get() = memoryInfo

    override val isPbData: Boolean = true

    /**
     * Suspend function that builds the message synchronously. Metric slots are positional, so a
     * reader must use the same index for each field. For example, pageStayTime is always value9
     * and threadNames is always dimension3. Reordering or inserting a setter shifts the meaning of
     * the stored data.
     */
    override suspend fun mapToPbData(): DataOuterClass.Data? {
        return try {
            val commonInfo = CommonInfo()
                .setPointId(CommonInfo.PointId.AndroidMemory)
                .toPBCommonInfo()

            // The extra field carries extraInfoWithSample, and the header is attached alongside
            // the metric in the final Data.
            val metricInfo = DataOuterClass.Metric.newBuilder()
                .setEventType(memoryInfo.eventType)
                .setValue0(memoryInfo.sessionDuration)
                .setValue1(memoryInfo.pageBaseMemory)
                .setValue2(memoryInfo.appStatus)
                .setValue3(memoryInfo.deviceUsedMemory)
                .setValue4(memoryInfo.deviceAvailableMemory)
                .setValue5(memoryInfo.pagePeekMemory)
                .setValue6(memoryInfo.pageEndMemory)
                .setValue7(memoryInfo.pagePeakUsedMemory)
                .setValue8(memoryInfo.pageUsedMemory)
                .setValue9(memoryInfo.pageStayTime)
                .setValue10(memoryInfo.triggerType)
                .setValue11(memoryInfo.warningLevel)
                .setValue12(memoryInfo.peekNatviePss)
                .setValue13(memoryInfo.peekDalvikPss)
                .setValue14(memoryInfo.peekDalvikHeapUsed)
                .setValue15(memoryInfo.baseNatviePss)
                .setValue16(memoryInfo.baseDalvikPss)
                .setValue17(memoryInfo.baseDalvikHeapUsed)
                .setValue18(memoryInfo.endNatviePss)
                .setValue19(memoryInfo.endDalvikPss)
                .setValue20(memoryInfo.endDalvikHeapUsed)
                .setValue21(memoryInfo.maxJvmMemory)
                .setValue22(memoryInfo.vmSize)
                .setValue23(memoryInfo.vmPeek)
                .setValue24(memoryInfo.is32Bit)
                .setValue25(memoryInfo.vmRss)
                .setValue26(memoryInfo.fdCount)
                .setValue27(memoryInfo.fdLimit)
                .setValue28(memoryInfo.threadCount)
                .setValue29(memoryInfo.threadLimit)
                .setDimension0(memoryInfo.peekPageId)
                .setDimension1(memoryInfo.summaryInfo)
                .setDimension2(memoryInfo.gcInfo)
                .setDimension3(memoryInfo.threadNames)
                .setExtra(memoryInfo.extraInfoWithSample)
                .build()

            DataOuterClass.Data.newBuilder().setMetric(metricInfo)
                .setCommon(commonInfo).build()
        } catch (e: Throwable) {
            // Any Throwable, including errors from field getters or protobuf building, becomes
            // null, so the caller gets no payload for this sample.
            null
        }
    }

    override fun taskName(): String {
        // Constant task label that identifies this payload as memory data.
        return "MEMORY"
    }

}
