/*
 * Describes one simple action, mapped by Gson. Missing keys default to 0.
 */
package app.order

import com.google.gson.annotations.SerializedName

data class SimpleActionV2(
    @SerializedName("action_id")
    val actionId: Long = 0L,
    @SerializedName("createtime")
    val createTime: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("groupid")
    val groupId: Long = 0L,
    @SerializedName("grouped_count")
    val groupedCount: Int = 0,
    @SerializedName("userid")
    val userId: Long = 0L
)
