/*
 * Certificate settings for the app, read by Gson with each field bound to a snake_case JSON key.
 */
package netconfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppCertConfig(
    @SerializedName("extract_password") val extractPassword: String? = null,
    @SerializedName("download_url_key") private val  downloadUrl: String? = null,
    @SerializedName("hash") private val hash: String? = null,
    @SerializedName("client_verify_hosts") private val clientVerifyHosts: List<String>? = null,
) {
    /**
     * When Gson honors Expose annotations, filePath is neither read nor written; only this class
     * can assign it.
     */
    @Expose(serialize = false, deserialize = false)
    var filePath: String = ""
        private set
}
