package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import gson.SerializedName

@Keep
data class NavigateConfig(
    @SerializedName("disableReload")
    val disableReload: String = ""
)
