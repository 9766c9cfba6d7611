/*
 * Sends cached entries as a JSON array, parsing each entry's data string into one element in list
 * order, to the tracking URL with "/tr" changed to "/pf".
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonElement as JsonTree

class APMSender : EventSenderInterface<JsonTree> {
    /**
     * String.replace swaps every "/tr" occurrence, not only the last one, so a path ending in
     * "/v4/tr" becomes "/v4/pf".
     */
    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/pf")

    override fun buildPostData(cacheModels: List<CacheModel>): JsonTree {
        val postData = EventList()
        cacheModels.forEach {
            postData.add(GsonUtils.fromString(it.data))
        }
        return  postData
    }

    override val eventType: Int = 3

    /**
     * Use Java Hash Set as local cache
     */
    override val shouldDeleteSet: HashSet<Long> = hashSetOf()

}
