package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonElement as JsonTree

class RealtimeSender: EventSenderInterface<JsonTree> {
    /**
     * The realtime endpoint
     */
    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/ubta")

    /**
     * Build sent data
     * @param cacheModels cached events to send
     */
    override fun buildPostData(cacheModels: List<CacheModel>): JsonTree {
        val postData = EventList()
        // Events keep the order of cacheModels, and each entry adds one element to the batch.
        cacheModels.forEach {
            postData.add(GsonUtils.fromString(it.data))
        }
        return  postData
    }

    /**
     * The type corresponding to the Sender
     */
    override val eventType: Int = 7

    /**
     * Ids of caches that should be deleted from db
     */
    override val shouldDeleteSet: HashSet<Long> = hashSetOf()
}
