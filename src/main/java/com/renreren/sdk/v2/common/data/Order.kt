/*
 * Holds one order's fields as a Serializable value. A null item image or null extra data is stored
 * as an empty string, so readers never see null there.
 */
package com.renreren.sdk.v2.common.data

import java.io.Serializable

/**
 * [Order] represents an order object
 */
class Order private constructor(
        val appId: Int,
        val orderId: String,
        val currency: String,
        val payableAmount: Long,
        val expiryTime: Int,
        val itemName: String,
        itemImage: String?,
        extraData: String?,
        val userRef: String,
        val orderSignType: Int,
        val orderSign: String
) : Serializable {
    val itemImage: String = itemImage ?: ""
    val extraData: String = extraData ?: ""
}
