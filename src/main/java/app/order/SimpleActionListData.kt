/*
 * Pairs a request id with an optional list of simple actions, mapped by Gson.
 */
package app.order

import com.google.gson.annotations.SerializedName

data class SimpleActionListData(
    @SerializedName("requestid")
    val requestId: String = "",
    @SerializedName("simple_action_list")
    val simpleActionList: List<SimpleActionV2>? = null,
)
