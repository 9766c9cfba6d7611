package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import message.JsonMessage
import l9.c_2

@Keep
data class WebNavigateMessage(
    @c_2("url")
    var url: String = "",
    @c_2("popSelf")
    val popSelf: Int = 0,
    @c_2("config")
    val config: NavigateConfig? =null,
    @c_2("navbar")
    val navbar: NavigateNavbar? = null
) : JsonMessage() {

    /**
     * Only the value 1 means true; the default 0 and any other number mean false.
     */
    fun popSelf(): Boolean {
        return popSelf == 1
    }
}
