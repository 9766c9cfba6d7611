/*
 * Wraps a subtype code and a raw JSON payload as performance data that always reports the fixed
 * type 1703, with field names set for Gson.
 */
package com.dalveren.foody.driver.react.module.tracker

import androidx.annotation.Keep
import com.dalveren.monitor.network.model.PerformanceData
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
class AppPerfMonData(
    @SerializedName(value = "subtype")
    val subtype : Int,
    @SerializedName(value = "payload")
    val payload : JsonObject
) : PerformanceData() {

    override val type : Int
        get() = 1703

}
