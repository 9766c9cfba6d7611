package com.ixbevo.basesdk.constant

/**
 * Type of the host app.
 */
public enum class HostAppType {

    /**
     * .shopee
     */
    SHOPEE,

    /**
     * .spp (Shopeepay)
     */
    SHOPEE_PAY,

    /**
     * Any client used by partner.
     */
    PARTNER,
    /**
     * These two have no CCMSConfig prefix, so their config module names are used unprefixed.
     */
    MITRA,
    FOOD_DRIVER,

    /**
     * Unknown AppType
     */
    UNKNOWN
}
