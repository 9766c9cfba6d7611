package com.dalveren.foody.driver.react.module.protocol

import androidx.annotation.Keep

/**
 * The notification codes JS registers to hear about. Kept from shrinking so the field name
 * survives reflective serialization.
 */
@Keep
data class NotiCodes(
    @JvmField val notiCodes: List<Int>? = arrayListOf(),
)
