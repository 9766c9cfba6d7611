/*
 * Login request body: the Shopee token as shopee_token plus the device description as device_info.
 */
package app.spw

import com.google.gson.annotations.SerializedName

data class SpwAuthRequest(
    @SerializedName("shopee_token")
    private val shopeeToken: String = "",

    @SerializedName("device_info")
    private val deviceInfo: SpwDeviceInfo? = null
)
