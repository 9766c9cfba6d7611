/*
 * Gson model that holds a dish's name, read from the "name" key.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Dish(

    @field:SerializedName("name")
    val name: String = ""
)
