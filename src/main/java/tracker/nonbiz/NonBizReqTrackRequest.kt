package tracker.nonbiz

import json.SerializedName

/**
 * Both parts default to null; toNonBizReqTrack fills the header and body.
 */
data class NonBizReqTrackRequest(
    @SerializedName("header")
    val header: Map<String, Any>? = null,
    @SerializedName("body")
    val body: NonBizRequestActionEvent? = null
)
