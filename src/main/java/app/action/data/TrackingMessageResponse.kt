/*
 * Holds one page of tracking messages parsed from JSON, with a total count, a more-available flag
 * and a next id.
 */
package app.action.data

import com.google.gson.annotations.SerializedName

data class TrackingMessageResponse(
        @SerializedName("total_count") val totalCount: Int = 0,
        @SerializedName("has_more") val hasMore: Boolean = false,
        @SerializedName("next_id") val nextId: String? = null,
        @SerializedName("messages") val messages: List<TrackingMsg>? = null
)
