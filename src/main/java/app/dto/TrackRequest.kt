/*
 * Gson-mapped tracking payload with a code, an error code and an error message, all optional and
 * null by default.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class TrackRequest(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("errorCode")
    val errorCode: Int? = null,

    @SerializedName("errorMsg")
    val errorMsg: String? = null

) {
    /**
     * Uses Kotlin property names and prints null values as "null".
     */
    override fun toString(): String {
        return "TrackRequest(code=$code, errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
