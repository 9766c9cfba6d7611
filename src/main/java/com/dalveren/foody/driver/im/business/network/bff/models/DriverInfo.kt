/*
 * Gson model of a driver's contact details, where isDelete stays null rather than false when
 * is_deleted is absent, unlike the empty-string text fields.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DriverInfo(
    @SerializedName("phone_number")
    val phone_number: String = "",
    @SerializedName("avatar_url")
    val avatar_url: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("is_deleted")
    val isDelete: Boolean? = null
)
