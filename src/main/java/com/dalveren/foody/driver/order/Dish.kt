package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import l9.c_2

@Keep
data class Dish(

    @field:c_2("name")
    val name: String = ""
)
