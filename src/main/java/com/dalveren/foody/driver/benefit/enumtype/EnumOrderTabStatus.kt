/*
 * Four order status tabs that BenefitOrderStatusAdapter shows as selectable items.
 */
package com.dalveren.foody.driver.benefit.enumtype

enum class EnumOrderTabStatus {
    TO_RECEIVE,
    COMPLETED,
    CANCELLED,
    REFUND
}
