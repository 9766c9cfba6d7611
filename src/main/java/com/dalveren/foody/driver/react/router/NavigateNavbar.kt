/*
 * Gson model of navigation bar settings: an optional right-side item, transparency, back-button
 * hiding and a title. These default to null or false when not given.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NavigateNavbar(
    @SerializedName("rightItemsConfig")
    val rightItemsConfig: RightItemMessage? = null,
    @SerializedName("isTransparent")
    val isTransparent: Boolean = false,
    @SerializedName("hideBackButton")
    val hideBackButton: Boolean = false,
    @SerializedName("title")
    val title: String? = null
)
