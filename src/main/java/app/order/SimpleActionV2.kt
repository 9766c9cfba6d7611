package app.order

import com.google.gson.annotations.SerializedName

/**
 * createtime is an Int, unlike the Long ids. Every field defaults to zero.
 */
data class SimpleActionV2(
    @SerializedName("action_id")
    val action_id: Long = 0L,
    @SerializedName("createtime")
    val createtime: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("groupid")
    val groupid: Long = 0L,
    @SerializedName("grouped_count")
    val grouped_count: Int = 0,
    @SerializedName("userid")
    val userid: Long = 0L
)
