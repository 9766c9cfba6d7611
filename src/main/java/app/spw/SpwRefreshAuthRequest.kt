package app.spw

import app.json.SerializedName

/**
 * Both fields are required, unlike SpwAuthRequest, which has defaults.
 */
data class SpwRefreshAuthRequest(
    @SerializedName("device_info")
    private val deviceInfo: SpwDeviceInfo,

    @SerializedName("refresh_token")
    private val refreshToken: String
)
