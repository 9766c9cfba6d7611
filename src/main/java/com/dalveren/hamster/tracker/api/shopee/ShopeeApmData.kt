/*
 * Carries a performance record for the tracker SDK. Gson serializes data_type, data and extra,
 * while the `@Transient` type field stays out of the JSON.
 */
package com.dalveren.hamster.tracker.api.shopee

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalveren.monitor.network.model.PerformanceData

class ShopeeApmData(
    @Transient override val type: Int,
    @SerializedName("data_type") val dataType: String,
    @SerializedName("data") val data: JsonObject,
    @SerializedName("extra") val extra: JsonObject? = null
) : PerformanceData()
