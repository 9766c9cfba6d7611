/*
 * Wraps a CustomInfo as a report payload under the task name CUSTOM and turns it into a protobuf
 * Data message. mapToPbData copies each value and each dimension into the fixed, numbered fields
 * of a Metric builder, index i to field i, for indices 0 through 29. It then adds the optional
 * extra and the common info built from CommonInfo. Entries past index 29 are not copied. Any
 * exception during building yields null instead of a message.
 */
package com.dalveren.luban.module.custom.data

import app.event2.ReportPayload
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass

data class CustomPbInfo(
    val customInfo: CustomInfo
): ReportPayload{
    /**
     * A constant, so every CustomPbInfo reports under the same task name.
     */
    override fun taskName(): String {
        return "CUSTOM"
    }

    override suspend fun mapToPbData(): DataOuterClass.Data? {
        // The whole conversion sits inside one try. A failure in CommonInfo, in any setter or in
        // build() therefore drops the payload, and no partial message is returned.
        try {
            // A fresh CommonInfo is created and converted on every call to mapToPbData.
            val commonInfo = CommonInfo().toPBCommonInfo()
            val builder = DataOuterClass.Metric.newBuilder()
                .setEventType(customInfo.eventType)
            // Each guard compares the list size with the index it reads, so field k is set only
            // when index k exists. With 3 values, value0 to value2 are set, value3 to value29 stay
            // unset, and no index is read out of bounds.
            var values = customInfo.values.size
            if (values > 0) {
                builder.setValue0(customInfo.values[0])
            }
            if (values > 1) {
                builder.setValue1(customInfo.values[1])
            }
            if (values > 2) {
                builder.setValue2(customInfo.values[2])
            }
            if (values > 3) {
                builder.setValue3(customInfo.values[3])
            }
            if (values > 4) {
                builder.setValue4(customInfo.values[4])
            }
            if (values > 5) {
                builder.setValue5(customInfo.values[5])
            }
            if (values > 6) {
                builder.setValue6(customInfo.values[6])
            }
            if (values > 7) {
                builder.setValue7(customInfo.values[7])
            }
            if (values > 8) {
                builder.setValue8(customInfo.values[8])
            }
            if (values > 9) {
                builder.setValue9(customInfo.values[9])
            }
            if (values > 10) {
                builder.setValue10(customInfo.values[10])
            }
            if (values > 11) {
                builder.setValue11(customInfo.values[11])
            }
            if (values > 12) {
                builder.setValue12(customInfo.values[12])
            }
            if (values > 13) {
                builder.setValue13(customInfo.values[13])
            }
            if (values > 14) {
                builder.setValue14(customInfo.values[14])
            }
            if (values > 15) {
                builder.setValue15(customInfo.values[15])
            }
            if (values > 16) {
                builder.setValue16(customInfo.values[16])
            }
            if (values > 17) {
                builder.setValue17(customInfo.values[17])
            }
            if (values > 18) {
                builder.setValue18(customInfo.values[18])
            }
            if (values > 19) {
                builder.setValue19(customInfo.values[19])
            }
            if (values > 20) {
                builder.setValue20(customInfo.values[20])
            }
            if (values > 21) {
                builder.setValue21(customInfo.values[21])
            }
            if (values > 22) {
                builder.setValue22(customInfo.values[22])
            }
            if (values > 23) {
                builder.setValue23(customInfo.values[23])
            }
            if (values > 24) {
                builder.setValue24(customInfo.values[24])
            }
            if (values > 25) {
                builder.setValue25(customInfo.values[25])
            }
            if (values > 26) {
                builder.setValue26(customInfo.values[26])
            }
            if (values > 27) {
                builder.setValue27(customInfo.values[27])
            }
            if (values > 28) {
                builder.setValue28(customInfo.values[28])
            }
            // Index 29 is the last field. Entries beyond it are ignored. CustomEvent caps its
            // lists at 30, but CustomInfo sets no limit of its own.
            if (values > 29) {
                builder.setValue29(customInfo.values[29])
            }
            // Dimensions follow the same index-to-field pattern as values. With 1 dimension, only
            // dimension0 is set.
            var dimensions = customInfo.dimensions.size
            if (dimensions > 0) {
                builder.setDimension0(customInfo.dimensions[0])
            }
            if (dimensions > 1) {
                builder.setDimension1(customInfo.dimensions[1])
            }
            if (dimensions > 2) {
                builder.setDimension2(customInfo.dimensions[2])
            }
            if (dimensions > 3) {
                builder.setDimension3(customInfo.dimensions[3])
            }
            if (dimensions > 4) {
                builder.setDimension4(customInfo.dimensions[4])
            }
            if (dimensions > 5) {
                builder.setDimension5(customInfo.dimensions[5])
            }
            if (dimensions > 6) {
                builder.setDimension6(customInfo.dimensions[6])
            }
            if (dimensions > 7) {
                builder.setDimension7(customInfo.dimensions[7])
            }
            if (dimensions > 8) {
                builder.setDimension8(customInfo.dimensions[8])
            }
            if (dimensions > 9) {
                builder.setDimension9(customInfo.dimensions[9])
            }
            if (dimensions > 10) {
                builder.setDimension10(customInfo.dimensions[10])
            }
            if (dimensions > 11) {
                builder.setDimension11(customInfo.dimensions[11])
            }
            if (dimensions > 12) {
                builder.setDimension12(customInfo.dimensions[12])
            }
            if (dimensions > 13) {
                builder.setDimension13(customInfo.dimensions[13])
            }
            if (dimensions > 14) {
                builder.setDimension14(customInfo.dimensions[14])
            }
            if (dimensions > 15) {
                builder.setDimension15(customInfo.dimensions[15])
            }
            if (dimensions > 16) {
                builder.setDimension16(customInfo.dimensions[16])
            }
            if (dimensions > 17) {
                builder.setDimension17(customInfo.dimensions[17])
            }
            if (dimensions > 18) {
                builder.setDimension18(customInfo.dimensions[18])
            }
            if (dimensions > 19) {
                builder.setDimension19(customInfo.dimensions[19])
            }
            if (dimensions > 20) {
                builder.setDimension20(customInfo.dimensions[20])
            }
            if (dimensions > 21) {
                builder.setDimension21(customInfo.dimensions[21])
            }
            if (dimensions > 22) {
                builder.setDimension22(customInfo.dimensions[22])
            }
            if (dimensions > 23) {
                builder.setDimension23(customInfo.dimensions[23])
            }
            if (dimensions > 24) {
                builder.setDimension24(customInfo.dimensions[24])
            }
            if (dimensions > 25) {
                builder.setDimension25(customInfo.dimensions[25])
            }
            if (dimensions > 26) {
                builder.setDimension26(customInfo.dimensions[26])
            }
            if (dimensions > 27) {
                builder.setDimension27(customInfo.dimensions[27])
            }
            if (dimensions > 28) {
                builder.setDimension28(customInfo.dimensions[28])
            }
            // As with values, dimensions past index 29 are not copied into the metric.
            if (dimensions > 29) {
                builder.setDimension29(customInfo.dimensions[29])
            }

            // Extra is set only when non-null, so a null extra leaves the field unset rather than
            // reaching the setter.
            customInfo.extra?.let { builder.setExtra(it) }

            val metric = builder.build()

            // The metric and the common info are combined into one Data message. This is the only
            // non-null return.
            return DataOuterClass.Data.newBuilder().setMetric(metric).setCommon(commonInfo).build()
        } catch (e: Throwable) {
            // Null marks a failed conversion. The exception is neither logged nor rethrown.
            return null
        }
    }

    /**
     * Always true, marking this payload as carrying the protobuf data produced by mapToPbData.
     */
    override val isPbData: Boolean
        get() = true
}
