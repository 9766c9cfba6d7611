/*
 * Sends cached entries of event type 4 as a JSON array, uncompressed, to the tracking URL with
 * each "/tr" replaced by "/dp".
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonElement as JsonTree

class DataPointSender : EventSenderInterface<JsonTree> {

    /**
     * This sender posts its batch without gzip compression.
     */
    override val needGzip: Boolean = false

    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/dp")

    override fun buildPostData(cacheModels: List<CacheModel>): JsonTree {
        val postData = EventList()
        // Each cached data string becomes one array element in the order of cacheModels, so an
        // empty list yields an empty array.
        for (cacheData in cacheModels) {
            val data = cacheData.data
            postData.add(GsonUtils.fromString(data))
        }
        return postData
    }

    override val eventType: Int = 4

    override val shouldDeleteSet: HashSet<Long> = hashSetOf()
}
