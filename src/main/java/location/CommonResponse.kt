/*
 * Gson model for an is_success and error_message result; both fields are private and have setters
 * only, and they default to success true with no message.
 */
package location

import com.google.gson.annotations.SerializedName

class CommonResponse(
    @SerializedName("is_success")
    private var success: Boolean = true,
    @SerializedName("error_message")
    private var errorMessage: String? = null,
) {
    fun setSuccess(success: Boolean) {
        this.success = success
    }

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }
}
