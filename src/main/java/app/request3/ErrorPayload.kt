package app.request3

import com.google.gson.annotations.SerializedName

/**
 * Error payload with "msg" and "code" fields.
 */
data class ErrorPayload(
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("code")
    val code: Int? = null
) {

    /**
     * One field per line; an absent field prints as "null".
     */
    override fun toString(): String = "code[$code]\nmsg[$msg]\n"

}
