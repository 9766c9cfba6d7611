/*
 * Response model; the delivery_order_id property name doubles as its JSON key.
 */
package com.dalveren.foody.driver.order.assiged.model

import androidx.annotation.Keep

@Keep
data class OrderActionResp(val delivery_order_id: String = "")
