package com.dalveren.shopeetracker.eventhandler.sender

import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.eventhandler.CacheManager
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.HttpClientHelper
import com.dalveren.shopeetracker.utils.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the cached events of one type to its endpoint, a batch at a time: the batch's body is
 * built from the cached data, posted, and on success its events are deleted from the cache.
 */
interface EventSenderInterface<T> {
    val endPoint: String

    val eventType: Int

    /** Ids of the cached events already sent, to delete. */
    val shouldDeleteSet: HashSet<Long>

    val needGzip: Boolean
        get() = true

    fun buildPostData(cacheModels: List<CacheModel>): T

    fun generateRequestBody(data: T): RequestBody =
        GsonUtils.toJson(data, false).toRequestBody("application/json".toMediaTypeOrNull())

    /** Sends batches until the cache holds no more events of this type; false when a post fails. */
    fun send(): Boolean {
        val batchSize = EventTypeStrategyManager.getDic()[eventType]?.batchSize ?: 50
        while (true) {
            val models = CacheManager.query(eventType, batchSize)
            if (models.isEmpty() || endPoint.isEmpty()) {
                return true
            }
            val response = HttpClientHelper.provideSendEventAPI(needGzip)
                .send(endPoint, DeviceInfoManager.getFingerPrint(), generateRequestBody(buildPostData(models)))
                .execute()
            if (!response.isSuccessful) {
                Logger.warn("send type $eventType failed: ${response.code()}")
                return false
            }
            models.forEach { shouldDeleteSet.add(it.id) }
            delete()
        }
    }

    fun delete() {
        CacheManager.delete(eventType, HashSet(shouldDeleteSet))
        shouldDeleteSet.clear()
    }
}
