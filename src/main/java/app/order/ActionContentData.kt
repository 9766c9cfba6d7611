package app.order

import com.google.gson.annotations.SerializedName

/**
 * One page of action contents: the request id and its records (null when the list is absent).
 */
data class ActionContentData(
    @SerializedName("requestid")
    val requestId: String = "",
    @SerializedName("action_content_list")
    val actionContentList: List<ActionContentRecord>? = null,
)
