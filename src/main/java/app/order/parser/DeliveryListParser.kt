/*
 * Turns a driver-deliveries JSON response into a flat list of MixDeliveriesItem. parseDeliveries
 * decodes the body with Gson into DeliveryListResp and drops it unless code is 0. It then maps
 * each union delivery through mapDeliveryItem, which emits one item per delivery order.
 * SelectAddress picks which location becomes the item's store address, based on the union's
 * service type. The nested data classes mirror the JSON, and every field is nullable with a null
 * default, so missing keys decode to null.
 */
package app.order.parser

import delivery.DeliveryAddress
import delivery.DeliveryLocation
import app.delivery.model.DriverDeliveryOrder
import app.delivery.MixDeliveriesItem
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.order.business.ongoing.BaseOngoingOrderParser

open class DeliveryListParser : BaseOngoingOrderParser() {

    /**
     * getPathKeyword returns this path, so it is the keyword this parser hands to its base class.
     */
    @JvmField
    val deliveriesPath: String = "/api/driver/v2/driver-deliveries"
    override fun getPathKeyword(): String = deliveriesPath

    override fun parseDeliveries(respJson: String): List<MixDeliveriesItem> {
        // A null decode result returns an empty list instead of propagating further.
        val resp = Gsons.getDefault().safelyFromJson(respJson, DeliveryListResp::class.java)
            ?: return emptyList()
        // A missing code is null, which also differs from 0, so such a response yields no items.
        if (resp.code != 0) return emptyList()

        // Null union entries map to null and are filtered out, and the rest are flattened. For
        // example, unions holding 2 and 1 delivery orders give 3 items. A missing data or
        // deliveries list gives an empty list.
        return resp.data?.deliveries
            ?.map { item -> item?.mapDeliveryItem() }
            ?.filterNotNull()
            ?.flatten()
            .orEmpty()
    }

    /** Service type 1 uses the store address; any other type uses the pickup address. */
    fun SelectAddress(
        orderContent: OrderStackApiDeliveryOrder,
        serviceType: Int?,
    ): DeliveryLocation? {
        // A null service type falls to the else branch and uses the pickup location. The store
        // address is already a location, while the pickup address wraps one.
        return when (serviceType) {
            1 -> orderContent.deliveryOrderContent?.storeAddress
            else -> orderContent.deliveryOrderContent?.pickUpAddress?.location
        }
    }

    fun UnionDeliveryItem.mapDeliveryItem(): List<MixDeliveriesItem> {
        // Each item takes the union's serviceType, not the order content's own serviceType. Null
        // deliveryOrders gives an empty list, and any null link in an address chain leaves that
        // field null.
        return this.deliveryOrders?.map { orderContent ->
            MixDeliveriesItem(
                serviceType = this.serviceType,
                orderId = orderContent.deliveryOrderContent?.orderId,
                storeAddress = SelectAddress(
                    orderContent,
                    this.serviceType
                )?.toBriefLocation(),
                deliveryAddress = orderContent.deliveryOrderContent?.deliveryAddress?.location?.toBriefLocation(),
                receiverId = orderContent.order?.receiverId,
            )
        } ?: emptyList()
    }


    /**
     * parseDeliveries reads only code and data.
     */
    data class DeliveryListResp(
        @SerializedName("code")
        val code: Int? = null,

        @SerializedName("msg")
        val msg: String? = null,

        @SerializedName("data")
        val data: UnionDeliveriesData? = null
    )

    data class UnionDeliveriesData(
        @SerializedName("union_deliveries")
        val deliveries: List<UnionDeliveryItem?>? = null
    )

    /**
     * driverDeliveryOrder is decoded but not read by mapDeliveryItem.
     */
    data class UnionDeliveryItem(
        @SerializedName("service_type")
        val serviceType: Int? = null,

        @SerializedName("delivery_orders")
        val deliveryOrders: List<OrderStackApiDeliveryOrder>? = null,

        @SerializedName("driver_delivery_order")
        val driverDeliveryOrder: DriverDeliveryOrder? = null
    )

    data class OrderStackApiDeliveryOrder(

        @SerializedName("delivery_order")
        val deliveryOrderContent: OrderStackApiDeliveryOrderContent? = null,
        @SerializedName("order")
        val order: Order? = null,
    )

    data class Order(

        @SerializedName("receiver_id")
        val receiverId: String? = null,

        @SerializedName("reference_order_id")
        val referenceOrderId: String? = null,
    )

    /**
     * This parser reads only orderId, deliveryAddress, storeAddress and pickUpAddress.
     */
    data class OrderStackApiDeliveryOrderContent(
        @SerializedName("id")
        val id: String? = null,

        @SerializedName("order_id")
        val orderId: String? = null,

        @SerializedName("driver_delivery_order_id")
        val driverDeliveryOrderId: String? = null,

        @SerializedName("service_type")
        val serviceType: Int? = null,

        @SerializedName("delivery_status")
        val deliveryStatus: Int? = null,

        @SerializedName("delivery_address")
        val deliveryAddress: DeliveryAddress? = null,

        @SerializedName("store_address")
        val storeAddress: DeliveryLocation? = null,

        @SerializedName("pickup_address")
        var pickUpAddress: DeliveryAddress? = null,

        )
}
