/*
 * Gson-mapped response envelope holding a numeric code, a message and an optional content page.
 */
package app.announcement2

import com.google.gson.annotations.SerializedName

data class AnnouncementResp(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val msg: String = "",
    @SerializedName("data") val data: AnnouncementContent? = null,
)
