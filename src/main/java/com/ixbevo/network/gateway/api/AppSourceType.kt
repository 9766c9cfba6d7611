/*
 * Names app sources by a string code; fromString returns the constant whose code equals the input
 * exactly, with case mattering, or UNKNOWN when none does.
 */
package com.ixbevo.network.gateway.api

enum class AppSourceType(val source: String) {

    SHOPEE("shopee"),
    SHOPEE_PAY("shopeepay"),
    PARTNER("partner"),
    MITRA("mitra"),
    FOOD_DRIVER("food_driver"),
    UNKNOWN("");

    companion object {
        @JvmStatic
        fun fromString(source: String): AppSourceType {
            for (type in values()) {
                if (type.source == source) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
