package com.dalveren.luban.module.image.data

import app.event2.EventInfo
import app.event2.ReportPayload
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import image.DefaultImageInfo

/** Reports an image load as protobuf data under the Image point id. */
data class ImagePbInfo(val imageInfo: DefaultImageInfo) : ReportPayload {

    override val data: EventInfo
        get() = imageInfo

    override val isPbData: Boolean = true

    /** A failure while building the message gives null (nothing is sent) instead of throwing. */
    override suspend fun mapToPbData(): DataOuterClass.Data? {
        return try {
            val commonInfo = CommonInfo()
                .setPointId(CommonInfo.PointId.AndroidImage)
                .toPBCommonInfo()

            // Slot order is the mapping: each value and dimension index carries one fixed field.
            val metricInfo = DataOuterClass.Metric.newBuilder()
                .setEventType(EVENT_TYPE)
                .setValue0(imageInfo.totalCost)
                .setValue1(imageInfo.downloadCost)
                .setValue2(imageInfo.decodeCost)
                .setValue3(imageInfo.fileSize)
                .setValue4(imageInfo.width)
                .setValue5(imageInfo.height)
                .setValue6(if (imageInfo.isSuccess) 1 else 0)
                .setValue7(imageInfo.httpCode)
                .setDimension0(imageInfo.url)
                .setDimension1(imageInfo.dataSource)
                .setDimension2(imageInfo.pageId)
                .setDimension3(imageInfo.errorMsg)
                .setExtra(imageInfo.extraInfoWithSample)
                .build()

            DataOuterClass.Data.newBuilder().setMetric(metricInfo)
                .setCommon(commonInfo).build()
        } catch (e: Throwable) {
            null
        }
    }

    override fun taskName(): String {
        return "IMAGE"
    }

    companion object {
        const val EVENT_TYPE = 1004
    }
}
