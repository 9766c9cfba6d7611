/*
 * Navigation options parsed by Gson; disableReload is held as a string that defaults to empty.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NavigateConfig(
    @SerializedName("disableReload")
    val disableReload: String = ""
)
