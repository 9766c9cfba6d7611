/*
 * Converts a JavaCrashOom record into a protobuf Data message for reporting. The message pairs a
 * Metric built from the record's fields with common info. Any failure while building either part
 * makes the result null.
 */
package com.dalveren.luban.module.javacrash.data

import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass.Data
import com.dalveren.luban.common.model.common.DataOuterClass.Metric
import app.crash.JavaCrashOom
import app.event2.ReportPayload

/**
 * Used to define the format of a report package.
 */
internal data class JavaCrashOOMPb (val javaCrashOOM: JavaCrashOom) : ReportPayload {

    override suspend fun mapToPbData(): Data? {

        // runCatching swallows any exception from building the common info or the metric and turns
        // it into a null result rather than propagating it.
        return runCatching {
            val commonInfo = CommonInfo().toPBCommonInfo()
            // The four numeric fields go into value0 to value3 and the four text fields into
            // dimension0 to dimension3. Changing a slot changes where that field appears in the
            // report.
            val metric = Metric.newBuilder()
                .setEventType(javaCrashOOM.eventType) // eventType
                .setValue0(javaCrashOOM.heapRatio.toLong())
                .setValue1(javaCrashOOM.vmRatio.toLong())
                .setValue2(javaCrashOOM.fdCount.toLong())
                .setValue3(javaCrashOOM.threadCount.toLong())
                .setDimension0(javaCrashOOM.isOOM.toString()) // isOom
                .setDimension1(javaCrashOOM.threadName)
                .setDimension2(javaCrashOOM.exceptionName)
                .setDimension3(javaCrashOOM.exceptionMsg)
                .build()

            Data.newBuilder()
                .setMetric(metric)
                .setCommon(commonInfo)
                .build()
        }.getOrNull()
    }

    /**
     * Always true, so this payload is taken through mapToPbData.
     */
    override val isPbData: Boolean
        get() = true

    override fun taskName(): String {
        return "JAVA_CRASH"
    }
}
