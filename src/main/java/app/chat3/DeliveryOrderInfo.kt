package app.chat3

import com.google.gson.annotations.SerializedName

/**
 * All properties are mutable. driverDeliveryOrderId alone has no SerializedName key and defaults to null.
 */
open class DeliveryOrderInfo(
    @SerializedName("bizId")
    var bizId: Int = 0,
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("deliveryOrderId")
    var deliveryOrderId: String = "",
    @SerializedName("storeId")
    var storeId: String = "",
    @SerializedName("merchantName")
    var merchantName: String = "",
    @SerializedName("deliveryOrderPickUpSeq")
    var deliveryOrderPickUpSeq: String = "",
    @SerializedName("deliveryStatus")
    var deliveryStatus: Int = 0,
    @SerializedName("productInfo")
    var productInfo: List<String>? = null,
    @SerializedName("totalCount")
    var totalCount: Int = 0,
    var driverDeliveryOrderId: String? = null
) {

}
