/*
 * Models the tracking reply's code and msg fields; code defaults to -1 and msg to empty.
 */
package tracker.nonbiz

import com.google.gson.annotations.SerializedName

data class NonBizReqTrackResponse(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("msg")
    val msg: String = ""
)
