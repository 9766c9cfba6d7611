/*
 * Gson model of the app's OS, SDK and face embedding versions sent with comparison requests.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class AppBuffer(
    @SerializedName("os_version")
    val osVersion: String? = null,
    @SerializedName("sdk_version")
    val sdkVersion: String? = null,
    @SerializedName("face_embed")
    val faceEmbedVersion: String? = null
)
