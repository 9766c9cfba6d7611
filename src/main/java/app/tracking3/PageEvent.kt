package app.tracking3

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalveren.hamster.tracker.api.IEvent
import hamster.tracker.HamsterTracker

/**
 * page上报流程
 */
class PageEvent(
    @SerializedName("page_type") val pageType: String? = null,
    @SerializedName("page_section") val pageSection: String? = null,
    @SerializedName("target_type") val targetType: String? = null,
    @SerializedName("operation") val operation: String? = null,
    @SerializedName("data") val data: JsonObject? = null
) : IEvent {
    /**
     * Sent through the PageEvent overload of trackEvent (user actions); every field may be null.
     */
    override fun execute() {
        HamsterTracker.trackEvent(this)
    }
}
