/*
 * Extends OrderInfo2 with a nested GroupInfo, which falls back to an all-default instance.
 */
package app.order.info

import com.google.gson.annotations.SerializedName

data class GroupedOrderInfo(
    @SerializedName("group_info")
    val groupInfo: GroupInfo = GroupInfo(),
) : OrderInfo2() {
    override fun toString(): String = super.toString()
}
