package result

import com.google.gson.annotations.SerializedName

/**
 * What a bridge call answers the page or JS: error 0 with optional data when it worked, a non-zero
 * error with a message when it did not.
 */
class BridgeResults<out T>(
    @SerializedName("error") val error: Int,
    @SerializedName("errorMessage") val errorMessage: String?,
    @SerializedName("data") val data: T?
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T? = null): BridgeResults<T> = BridgeResults(0, null, data)

        @JvmStatic
        fun error(code: Int = 1, message: String? = null): BridgeResults<Nothing> = BridgeResults(code, message, null)

        @JvmStatic
        fun error(message: String?): BridgeResults<Nothing> = error(1, message)

        /** A call whose work answers with its own code and message (the performance tracker's). */
        @JvmStatic
        fun success(code: Int, message: String?): BridgeResults<Nothing> = BridgeResults(code, message, null)

        /** A call that had nothing to send (a record left out by sampling): no error. */
        @JvmStatic
        fun skipped(): BridgeResults<Nothing> = success()
    }
}
