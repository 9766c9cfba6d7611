/*
 * Describes one order group parsed by Gson: its code, step count, and pickup and drop index with
 * address; strings default to empty and stepCount to -1.
 */
package app.order.info

import com.google.gson.annotations.SerializedName

data class GroupInfo(
    @SerializedName("group_code")
    val groupCode: String = "",
    @SerializedName("step_count")
    val stepCount: Int = -1,
    @SerializedName("pick_index")
    val pickIndex: String = "",
    @SerializedName("pick_address")
    val pickAddress: String = "",
    @SerializedName("drop_index")
    val dropIndex: String = "",
    @SerializedName("drop_address")
    val dropAddress: String = "",
)
