package app.order

import com.google.gson.annotations.SerializedName

/**
 * simple_action_list defaults to null rather than empty, so readers must handle null.
 */
data class SimpleActionListData(
    @SerializedName("requestid")
    val request_id: String = "",
    @SerializedName("simple_action_list")
    val simple_action_list: List<SimpleActionV2>? = null,
)
