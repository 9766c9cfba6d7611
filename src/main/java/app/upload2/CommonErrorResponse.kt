/*
 * Gson model for an error reply; both fields are private and default to null.
 */
package app.upload2

import com.google.gson.annotations.SerializedName

data class CommonErrorResponse(
    @SerializedName("ErrorCode") private val errorCode: Long? = null,
    @SerializedName("ErrorStr") private val errorStr: String? = null
)
