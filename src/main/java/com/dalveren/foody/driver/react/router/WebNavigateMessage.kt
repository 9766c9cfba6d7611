/*
 * Holds a navigation request decoded from JSON: target url, a popSelf flag, and optional config
 * and navbar.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import message.JsonMessage
import com.google.gson.annotations.SerializedName

@Keep
data class WebNavigateMessage(
    @SerializedName("url")
    var url: String = "",
    @SerializedName("popSelf")
    val popSelf: Int = 0,
    @SerializedName("config")
    val config: NavigateConfig? =null,
    @SerializedName("navbar")
    val navbar: NavigateNavbar? = null
) : JsonMessage() {

    /**
     * Only the exact value 1 counts as true; 0, the default, and any other number give false.
     */
    fun popSelf(): Boolean {
        return popSelf == 1
    }
}
