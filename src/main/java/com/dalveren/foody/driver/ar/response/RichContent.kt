/*
 * Holds an image string plus original price, promotion price and discount as Long values, each
 * amount defaulting to zero.
 */
package com.dalveren.foody.driver.ar.response

import androidx.annotation.Keep

@Keep
data class RichContent(
    val image: String = "",
    val original_price: Long = 0,
    val promotion_price: Long = 0,
    val discount: Long = 0
)
