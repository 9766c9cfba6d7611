/*
 * Holds an error object's code, message and details as read by Gson, each left null when its key
 * is absent.
 */
package app.pfb.entity

import com.google.gson.annotations.SerializedName

data class EntityPFBError(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("details")
    val details: String? = null
)
