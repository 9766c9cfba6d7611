package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonElement as JsonTree
import network.exception.ExceptionReporter

class UBTSender : EventSenderInterface<JsonTree> {

    /**
     * Ubt endpoint
     */
    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl

    /**
     * Build sent data
     * @param cacheModels cached events to send
     */
    override fun buildPostData(cacheModels: List<CacheModel>): JsonTree {
        val postData = EventList()
        cacheModels.forEach {
            try {
                // Parse failures are thrown here instead of being swallowed. The bad entry is
                // reported as DATABASE_TO_BODY and left out, so the rest of the batch still sends.
                postData.add(GsonUtils.fromStringWithoutCatch(it.data))
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionSubtypeEnum.DATABASE_TO_BODY)
            }
        }

        return postData
    }

    /**
     * The type corresponding to the Sender
     */
    override val eventType: Int = 6

    /**
     * Ids of caches that should be deleted from db
     */
    override val shouldDeleteSet: HashSet<Long> = hashSetOf()
}
