/*
 * Extends DeliveryOrderInfo with a copy of another instance's fields plus an optional
 * unfinished-deliveries response.
 */
package app.chat3

import delivery3.DeliveriesResp
import delivery3.DeliveryStatusHolder

/**
 * The fields are copied once, at construction. productInfo still refers to the same list as the
 * source.
 */
class DeliveryOrderWithUnfinished(
    deliveryOrderInfo: DeliveryOrderInfo,
    val unfinishedDeliveries: DeliveriesResp?
) : DeliveryOrderInfo(
    bizId = deliveryOrderInfo.bizId,
    orderId = deliveryOrderInfo.orderId,
    deliveryOrderId = deliveryOrderInfo.deliveryOrderId,
    storeId = deliveryOrderInfo.storeId,
    merchantName = deliveryOrderInfo.merchantName,
    deliveryOrderPickUpSeq = deliveryOrderInfo.deliveryOrderPickUpSeq,
    deliveryStatus = deliveryOrderInfo.deliveryStatus,
    productInfo = deliveryOrderInfo.productInfo,
    totalCount = deliveryOrderInfo.totalCount,
    driverDeliveryOrderId = deliveryOrderInfo.driverDeliveryOrderId
) {
    /**
     * Returns true when deliveryStatus is not among the codes from
     * DeliveryStatusHolder.getStatusCodes(), and false when it is.
     */
    fun isNotUnfinished(): Boolean {
        return !DeliveryStatusHolder.getStatusCodes().contains(deliveryStatus)
    }
}
