/*
 * Builds, only when invoked, a log line for a failed delivery-detail fetch that includes the
 * ParseException's message.
 */
package com.dalveren.foody.driver.order.deliveryorder

import com.dalveren.foody.common.network.ParseException

private class DeliveryDetailFailureMessage(private val exception: ParseException): () -> String {

    override fun invoke(): String {
        return "getDeliveryDetail() failed. msg: ${exception.message}"
    }
}
