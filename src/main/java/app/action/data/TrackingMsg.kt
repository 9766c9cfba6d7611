/*
 * Describes one tracking message parsed from JSON. Every field has a default, so a key missing
 * from the payload leaves that field at its default.
 */
package app.action.data

import com.google.gson.annotations.SerializedName

data class TrackingMsg(
        @SerializedName("id") val id: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("message") val message: String = "",
        @SerializedName("is_read") val isRead: Boolean = false,
        @SerializedName("create_time") val createTime: Long? = null,
        @SerializedName("action_url") val actionUrl: String? = null
)
