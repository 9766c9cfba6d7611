/*
 * Carries one performance sample for Gson serialization: subtype and payload under their JSON
 * names, with type fixed at 2 for every instance.
 */
package com.dalveren.addon.bitracker.impl

import com.dalveren.monitor.network.model.PerformanceData
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class AppPerfMonData(
        @field:SerializedName("subtype")
        val subtype: Int,
        @field:SerializedName("payload")
        val payload: JsonObject
) : PerformanceData() {

    override val type: Int
        get() = 2
}
