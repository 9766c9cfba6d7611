/*
 * Holds a saved login session that Gson reads through the SerializedName keys; the defaults mark
 * missing values so that isValid can reject them.
 */
package app.login2

import com.google.gson.annotations.SerializedName

data class LoginBackupData(
    @SerializedName("tobToken")
    val tobToken: String? = null,
    @SerializedName("userId")
    val userId: Long = DEFAULT_USER_ID,
    @SerializedName("country")
    val country: String = DEFAULT_COUNTRY,
    @SerializedName("env")
    val env: String = DEFAULT_ENV,
    @SerializedName("SPC_B_EC")
    val spc_b_ec: String? = null
) {

    /**
     * True only with a non-blank token, a positive userId, and a non-blank country and env; the
     * default userId of -1 alone fails it.
     */
    fun isValid(): Boolean {
        return !tobToken.isNullOrBlank() && userId > 0L && country.isNotBlank() && env.isNotBlank()
    }

    companion object {

        private const val DEFAULT_USER_ID = -1L

        private const val DEFAULT_COUNTRY = ""

        private const val DEFAULT_ENV = ""
    }
}
