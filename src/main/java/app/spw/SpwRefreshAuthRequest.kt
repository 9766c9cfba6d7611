/*
 * Refresh request body that pairs the refresh token with the current device description.
 */
package app.spw

import com.google.gson.annotations.SerializedName

data class SpwRefreshAuthRequest(
    @SerializedName("device_info")
    private val deviceInfo: SpwDeviceInfo,

    @SerializedName("refresh_token")
    private val refreshToken: String
)
