package result

import com.google.gson.annotations.SerializedName

/**
 * What a bridge call answers the page or JS: error 0 with optional data when it worked, a non-zero
 * error with a message when it did not.
 */
class BridgeResults<T>(
    @SerializedName("error") val error: Int,
    @SerializedName("errorMessage") val errorMessage: String?,
    @SerializedName("data") val data: T?
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T? = null): BridgeResults<T> = BridgeResults(0, null, data)

        @JvmStatic
        fun <T> error(code: Int = 1, message: String? = null): BridgeResults<T> = BridgeResults(code, message, null)

        @JvmStatic
        fun <T> error(message: String?): BridgeResults<T> = error(1, message)
    }
}
