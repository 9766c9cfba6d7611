/*
 * Wraps a list of tracking requests into one batch that also inherits a retry count.
 */
package tracker.nonbiz

import com.google.gson.annotations.SerializedName

data class BatchNonBizReqTrackRequest(
    @SerializedName("events")
    val events: List<NonBizReqTrackRequest> = emptyList()
) : RetryableRequest()
