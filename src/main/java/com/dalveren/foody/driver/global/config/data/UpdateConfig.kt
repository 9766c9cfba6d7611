/*
 * Holds update settings: a forced-update flag defaulting to false, plus a version string and a
 * message, both empty by default.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateConfig(
    @SerializedName("forceUpdate")
    val forceUpdate: Boolean = false,
    @SerializedName("newVersion")
    val newVersion: String = "",
    @SerializedName("updateMessage")
    val updateMessage: String = ""
)
