/*
 * Error payload with an integer code and an optional message, serialized as errorCode and
 * errorMessage.
 */
package app.sharing

import com.google.gson.annotations.SerializedName

class ErrorResponse constructor(
    @SerializedName("errorCode") private val errorCode: Int,
    @SerializedName("errorMessage") private val errorMessage: String? = null
)
