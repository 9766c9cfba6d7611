package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import l9.c_2

@Keep
data class Detail(

    @field:c_2("dish")
    val dish: Dish? = null
)
