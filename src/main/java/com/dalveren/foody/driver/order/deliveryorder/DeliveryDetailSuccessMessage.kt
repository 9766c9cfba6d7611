/*
 * Builds, only when invoked, a success log line that reports the response's pickUpSeq under the
 * label seqId.
 */
package com.dalveren.foody.driver.order.deliveryorder

import delivery3.DeliveryDetailResp

private class DeliveryDetailSuccessMessage(private val detail: DeliveryDetailResp): () -> String {

    override fun invoke(): String {
        return "getDeliveryDetail() success. seqId: ${detail.pickUpSeq}"
    }
}
