/*
 * Wraps cached events in one JSON object with three keys: a uuid, a meta block and an events
 * array. The object is posted to the tracking URL with "/v4/tr" shortened to "/tr". New tracking
 * info is created on every buildPostData call.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonObject
import com.google.gson.JsonObject as JsonTree
import tracker3.TrackingInfoFactory

class V3Sender : EventSenderInterface<JsonTree> {
    /**
     * These are the top-level keys of the posted object.
     */
    private val trackingDataUUID: String = "uuid"
    private val trackingDataMeta: String = "meta"
    private val trackingDataEvents: String = "events"


    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/v4/tr", "/tr")

    override fun buildPostData(cacheModels: List<CacheModel>): JsonTree {
        val jsonObject = JsonObject()
        val tr = TrackingInfoFactory.createTrackingInfo()
        val config = ShopeeTracker.getInstance().configInstance

        jsonObject.addProperty(trackingDataUUID, tr.fingerPrint)
        // Meta is the tracking info serialized to JSON and parsed back into an object, so that
        // more fields can be added to it.
        val meta = GsonUtils.fromString(GsonUtils.toJson(tr, true))
        // userid and rn_version are added only when the tracker has a config instance, and meta?.
        // skips them when parsing gave null.
        config?.let {
            meta?.addProperty("userid", config.userId)
            meta?.addProperty("rn_version", config.rnVersion)
        }
        jsonObject.add(trackingDataMeta, meta)

        val eventRoot = mutableListOf<JsonTree?>()
        cacheModels.forEach {
            eventRoot.add(GsonUtils.fromString(it.data))
        }

        val events = EventList().apply {
            for (event in eventRoot) {
                add(event)
            }
        }
        jsonObject.add(trackingDataEvents, events)
        return  jsonObject
    }

    override val eventType: Int = 2

    /**
     * Use Java Hash Set as local cache
     */
    override val shouldDeleteSet: HashSet<Long> = hashSetOf()
}
