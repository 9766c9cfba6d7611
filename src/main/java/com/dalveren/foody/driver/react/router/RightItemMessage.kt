/*
 * Gson model of one right-side navigation bar item. Every field is nullable, so keys missing from
 * the JSON stay null.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RightItemMessage(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("textColor")
    val textColor: String? = null,
    @SerializedName("iconType")
    val iconType: String? = null,
    @SerializedName("iconText")
    val iconText: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,

    @SerializedName("itemID")
    val itemID: Long? = null,
    @SerializedName("shopID")
    val shopID: Int? = null,
    @SerializedName("userID")
    val userID: Int? = null,
)
