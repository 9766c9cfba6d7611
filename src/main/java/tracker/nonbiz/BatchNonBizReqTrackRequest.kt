package tracker.nonbiz

import json.SerializedName

/**
 * The inherited retryCount is transient, so serializers that skip transient fields omit it.
 */
data class BatchNonBizReqTrackRequest(
    @SerializedName("events")
    val events: List<NonBizReqTrackRequest> = emptyList()
) : RetryableRequest()
