/*
 * Gson model that wraps an optional dish read from the "dish" key.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Detail(

    @field:SerializedName("dish")
    val dish: Dish? = null
)
