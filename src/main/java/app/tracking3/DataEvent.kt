/*
 * Tracking event serialized by Gson under snake_case names such as data_type. All four fields are
 * optional, and execute hands the event itself to the tracker.
 */
package app.tracking3

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalveren.hamster.tracker.api.IEvent
import hamster.tracker.HamsterTracker

/**
 * 数据上报流程
 */
class DataEvent(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("data_type") val dataType: String? = null,
    @SerializedName("data") val data: JsonObject? = null,
    @SerializedName("extra") val extra: JsonObject? = null
) : IEvent {
    override fun execute() {
        HamsterTracker.trackEvent(this)
    }
}
