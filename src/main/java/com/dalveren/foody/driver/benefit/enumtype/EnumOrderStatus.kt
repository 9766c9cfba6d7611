/*
 * Seven order status values, declared from CREATED through REFUNDED.
 */
package com.dalveren.foody.driver.benefit.enumtype

enum class EnumOrderStatus {
    CREATED,
    EXPIRED,
    PAID,
    CANCELLED,
    FULFILLED,
    COMPLETED,
    REFUNDED
}
