/*
 * One order entry in a popup report's assignment list: delivery order, order and store ids, each
 * nullable and written under a snake_case JSON name.
 */
package report

import com.google.gson.annotations.SerializedName

data class PopupReportAssignment(

    @SerializedName("delivery_order_id")
    private val deliveryOrderId: Long? = null,

    @SerializedName("order_id")
    private val orderId: Long? = null,

    @SerializedName("store_id")
    private val storeId: Long? = null
) {
    override fun toString(): String {
        return "PopupReportAssignment(deliveryOrderId=$deliveryOrderId, orderId=$orderId, storeId=$storeId)"
    }
}
