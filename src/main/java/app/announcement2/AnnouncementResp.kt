package app.announcement2

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * data defaults to null, so readers must handle a missing payload.
 */
data class AnnouncementResp(
    @JsonKey("code") val code: Int = 0,
    @JsonKey("msg") val msg: String = "",
    @JsonKey("data") val data: AnnouncementContent? = null,
)
