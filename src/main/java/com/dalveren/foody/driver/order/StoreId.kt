/*
 * Gson model carrying a nullable store id from the "id" field.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreId(
    @SerializedName("id") val id: String? = null
)
