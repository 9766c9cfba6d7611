/*
 * Extension functions that turn an OrderCancelInfo into an OrderCancelInfoBean, plus a count
 * helper for OrderCompleteInfo. toDisplayModel calls formatTag, getDisplayTitle and
 * getTotalDistance, and getDisplayTitle in turn uses getTotalWeight. Fee strings are parsed to
 * Long through OrderUtils.parseLongOrZero, summed, and returned as strings.
 */
package app.order.info

import com.dalveren.foody.driver.order.OrderUtils
import order.model.OrderCompleteInfo
import ordercancel.OrderCancelInfo
import ordercancel.OrderCancelInfoBean

/**
 * Returns a space-padded tag, or a single space when none applies. Service types 2 and 4 use a
 * non-blank spxShortCode, then referenceOrderId. Type 1 uses pickupSeq unless it is -1, so
 * pickupSeq 3 gives " #3 ".
 */
fun OrderCancelInfo.formatTag(): String {
    val delivery = canceledDelivery ?: return " "
    val order    = canceledOrder
    return when (delivery.serviceType) {
        "2", "4" -> {
            val code = order?.spxShortCode?.takeIf { it.isNotBlank() }
                ?: order?.referenceOrderId?.takeIf { it.isNotBlank() }
            code?.let { " #$it " } ?: " "
        }
        "1" -> {
            if (delivery.pickupSeq != -1) " #${delivery.pickupSeq} " else " "
        }
        else -> " "
    }
}

/**
 * Orders still outstanding are totalNum minus completeNum, with null counts taken as 0: 5 - 2 = 3.
 */
fun OrderCompleteInfo.getCountDifference(): Int {
    return (driverDeliveryOrder?.totalNum ?: 0) - (driverDeliveryOrder?.completeNum ?: 0)
}

/**
 * Only pending orders get a value: the two surge-fee strings summed as Longs, so "300" + "200"
 * gives "500". Other orders get null.
 */
fun OrderCancelInfo.getTotalDistance(): String?{
    return if(driverDeliveryOrder?.isPending() == true) {
        with(OrderUtils) {
            ((driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFee?.parseLongOrZero() ?: 0L)
                    + (driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFeeDynamic?.parseLongOrZero() ?: 0L)).toString()
        }
    }else{
        null
    }
}

fun OrderCancelInfo.toDisplayModel(): OrderCancelInfoBean {
    return OrderCancelInfoBean(
        remainingOrderNum = this.driverDeliveryOrder?.let { (it.totalNum ?: 0) - (it.cancelNum ?: 0) } ?: 0,
        totalIncome = getDisplayTitle(),
        points = points?.mapNotNull { it.point },
        deliverySN = formatTag(),
        deliveryId = canceledDelivery?.id,
        orderId = canceledDelivery?.orderId,
        storeId = canceledDelivery?.storeId,
        status = driverDeliveryOrder?.driverDeliveryStatus,
        driverDeliveryOrderId = driverDeliveryOrder?.driverOrderId,
        completeNum = driverDeliveryOrder?.completeNum,
        serviceType = canceledDelivery?.serviceType,
        cancelByDriver = canceledDelivery?.cancelSource == 3,
        surgeFee = getTotalDistance()
    )
}

/**
 * Pending orders show the base fee or "0". Otherwise a non-blank totalShippingFee wins. Failing
 * that, the result is shippingFeeTotal plus getTotalWeight, so 1000 + 200 gives "1200".
 */
fun OrderCancelInfo.getDisplayTitle(): String {
    return if (driverDeliveryOrder?.isPending() == true) {
        driverDeliveryOrder?.shippingFeeItems?.shippingBaseFee ?: "0"
    } else {
        driverDeliveryOrder?.totalShippingFee?.takeIf { it.isNotBlank() } ?: run {
            val baseFee = with(OrderUtils) { driverDeliveryOrder?.shippingFeeTotal.parseLongOrZero() }
            val weightFee = getTotalWeight()
            (baseFee + weightFee).toString()
        }
    }
}

/**
 * Status 100 sums parkingFee over ongoingDeliveries and status 200 over completedDeliveries. Other
 * statuses and null lists give 0.
 */
fun OrderCancelInfo.getTotalWeight(): Long{
    return when (driverDeliveryOrder?.driverDeliveryStatus) {
        100 -> {
            with(OrderUtils) {
                ongoingDeliveries?.sumOf { delivery ->
                    delivery.parkingFee.parseLongOrZero()
                } ?: 0L
            }
        }
        200 -> {
            with(OrderUtils) {
                completedDeliveries?.sumOf { delivery ->
                    delivery.parkingFee.parseLongOrZero()
                } ?: 0L
            }
        }
        else -> {
            0L
        }
    }
}
