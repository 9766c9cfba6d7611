package tracker.nonbiz

import json.SerializedName

/**
 * Built with no arguments, code is -1 and msg is empty.
 */
data class NonBizReqTrackResponse(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("msg")
    val msg: String = ""
)
