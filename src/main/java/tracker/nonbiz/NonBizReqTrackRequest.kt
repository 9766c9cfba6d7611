/*
 * Pairs a network-parameter header map with one action event body, both serialized by Gson under
 * fixed keys.
 */
package tracker.nonbiz

import com.google.gson.annotations.SerializedName

data class NonBizReqTrackRequest(
    @SerializedName("header")
    val header: Map<String, Any>? = null,
    @SerializedName("body")
    val body: NonBizRequestActionEvent? = null
)
