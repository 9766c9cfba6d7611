/*
 * Gson model of a store's name and contact phone, each defaulting to an empty string.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreInfo(
        @SerializedName("name") val name : String = "",
        @SerializedName("contact_phone") val contact_phone : String = "",
)
