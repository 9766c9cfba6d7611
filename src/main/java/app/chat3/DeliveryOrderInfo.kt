package app.chat3

import l9.c_2

/**
 * All properties are mutable. driverDeliveryOrderId alone has no c_2 key and defaults to null.
 */
open class DeliveryOrderInfo(
    @c_2("bizId")
    var bizId: Int = 0,
    @c_2("orderId")
    var orderId: String = "",
    @c_2("deliveryOrderId")
    var deliveryOrderId: String = "",
    @c_2("storeId")
    var storeId: String = "",
    @c_2("merchantName")
    var merchantName: String = "",
    @c_2("deliveryOrderPickUpSeq")
    var deliveryOrderPickUpSeq: String = "",
    @c_2("deliveryStatus")
    var deliveryStatus: Int = 0,
    @c_2("productInfo")
    var productInfo: List<String>? = null,
    @c_2("totalCount")
    var totalCount: Int = 0,
    var driverDeliveryOrderId: String? = null
) {

}
