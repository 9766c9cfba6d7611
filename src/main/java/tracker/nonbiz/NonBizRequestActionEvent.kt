package tracker.nonbiz

import com.google.gson.annotations.SerializedName

/**
 * Carries one tracked request's action id, time cost and optional error details, serialized under
 * action_type, timecost and error.
 */
data class NonBizRequestActionEvent(
    @SerializedName("action_type")
    val action: Int = 0,
    @SerializedName("timecost")
    val timeCost: Long = 0,
    @SerializedName("error")
    val error: NonBizRequestResult? = null
)
