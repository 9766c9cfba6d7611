package com.dalveren.shopeetracker.model

import com.google.gson.annotations.SerializedName

/** A V3 user-behaviour event as it is cached: {"type":"v3","timestamp":...,"info":{...}}. */
class TrackingEventV3(@SerializedName("info") val info: InfoV3) {
    @SerializedName("type")
    val type: String = "v3"

    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
}
