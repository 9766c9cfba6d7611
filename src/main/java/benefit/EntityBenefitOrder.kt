/*
 * Gson model of one benefit order whose raw category id and status code are turned into enums by
 * computed properties. Those properties have no backing fields, so Gson neither reads nor writes
 * them, and they are recomputed on each access.
 */
package benefit

import com.google.gson.annotations.SerializedName
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus
import driver.benefit.BenefitLinks

data class EntityBenefitOrder(

    @SerializedName("order_id")
    val orderId: String? = null,

    @SerializedName("item_id")
    val itemId: Int? = null,

    @SerializedName("item_name")
    val itemName: String? = null,

    @SerializedName("category_id")
    val categoryId: Int? = null,

    @SerializedName("carrier_icon")
    val carrierIcon: String? = null,

    @SerializedName("order_status")
    val orderStatus: String? = null,

    @SerializedName("order_show_status")
    val orderShowStatus: String? = null,

    @SerializedName("phone_number")
    val phoneNumber: String? = null,

    @SerializedName("create_time")
    val createTime: Int? = null,

    @SerializedName("total_amount")
    val totalAmount: Long? = null
) {
    /**
     * Delegates to the shared BenefitLinks instance on every read; a null categoryId is passed on
     * as is, so that mapping decides the result.
     */
    val category: EnumOrderCategory?
        get() = BenefitLinks.instance.toOrderCategory(categoryId)

    /**
     * Only the exact codes OR1 to OR7 map to a status; null, unknown or differently cased codes
     * give null, e.g. "OR3" gives PAID but "or3" gives null.
     */
    val orderStatusEnum: EnumOrderStatus?
        get() = when (orderStatus) {
            "OR1" -> EnumOrderStatus.CREATED
            "OR2" -> EnumOrderStatus.EXPIRED
            "OR3" -> EnumOrderStatus.PAID
            "OR4" -> EnumOrderStatus.CANCELLED
            "OR5" -> EnumOrderStatus.FULFILLED
            "OR6" -> EnumOrderStatus.COMPLETED
            "OR7" -> EnumOrderStatus.REFUNDED
            else -> null
        }
}
