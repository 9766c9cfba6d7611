package app.tracking5

import com.google.gson.annotations.SerializedName
import realtime.AndroidEventBuilder

/** One realtime user-behaviour event as it is cached and sent. */
class TrackingEvent2(builder: AndroidEventBuilder?) {
    @SerializedName("operation")
    val operation: String = builder?.operation.orEmpty()

    @SerializedName("page_type")
    val pageType: String? = builder?.pageType

    @SerializedName("page_section")
    val pageSection: String? = builder?.pageSection

    @SerializedName("target_type")
    val targetType: String? = builder?.targetType

    @SerializedName("data")
    val data: Map<String, Any?>? = builder?.data

    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
}
