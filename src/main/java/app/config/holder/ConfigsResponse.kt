/*
 * Gson model for the config response: a message, a numeric code and data as a raw string, all
 * optional.
 */
package app.config.holder

import com.google.gson.annotations.SerializedName

data class ConfigsResponse(
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("data")
    val data: String? = null,
)
