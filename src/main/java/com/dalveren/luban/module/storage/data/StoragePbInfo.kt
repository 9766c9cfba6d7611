package com.dalveren.luban.module.storage.data

import app.event2.EventInfo
import app.event2.ReportPayload
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass

/** Wraps a StorageInfo so it is reported as protobuf data under the AndroidDisk point id. */
data class StoragePbInfo(val storageInfo: StorageInfo) : ReportPayload {

    override val data: EventInfo
        get() = storageInfo

    override val isPbData: Boolean = true

    override suspend fun mapToPbData(): DataOuterClass.Data? {
        return try {
            val commonInfo = CommonInfo()
                .setPointId(CommonInfo.PointId.AndroidDisk)
                .toPBCommonInfo()
            val metricInfo = DataOuterClass.Metric.newBuilder()
                .setEventType(storageInfo.eventType)
                .setValue0(storageInfo.dataSize)
                .setValue1(storageInfo.filesSize)
                .setValue2(storageInfo.cacheSize)
                .setValue3(storageInfo.databasesSize)
                .setValue4(storageInfo.sharedPrefsSize)
                .setValue5(storageInfo.externalCacheSize)
                .setValue6(storageInfo.httpCacheSize)
                .setValue7(storageInfo.imageMemoryCacheSize)
                .setValue8(storageInfo.imageMemoryCacheCount)
                .setDimension0(storageInfo.pathSizes)
                .setExtra(storageInfo.extraInfoWithSample)
                .build()
            DataOuterClass.Data.newBuilder().setMetric(metricInfo)
                .setCommon(commonInfo).build()
        } catch (e: Throwable) {
            null
        }
    }

    override fun taskName(): String {
        return "STORAGE"
    }
}
