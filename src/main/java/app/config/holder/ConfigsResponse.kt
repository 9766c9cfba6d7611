package app.config.holder

import l9.SerializedName

/**
 * Every field is nullable and defaults to null; data is kept as a plain string.
 */
data class ConfigsResponse(
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("data")
    val data: String? = null,
)
