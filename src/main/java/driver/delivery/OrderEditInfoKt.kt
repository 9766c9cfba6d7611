/*
 * Maps a stored order-edit entity onto the nested OrderEditInfo model.
 */
package driver.delivery

import app.orderdb.OrderEditEntity

fun OrderEditEntity.toOrderEditInfo(): OrderEditInfo {
    return OrderEditInfo(DeliveryInfo(deliveryId), OrderInfo(orderId, pickUpSeq), StoreInfo(storeId))
}
