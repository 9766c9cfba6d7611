/*
 * Device description sent with both login and refresh requests. The six constructor values are
 * written under snake_case keys, and device_os is fixed at 2. Because device_os is declared in the
 * body, equals and hashCode ignore it.
 */
package app.spw

import com.google.gson.annotations.SerializedName

data class SpwDeviceInfo(
    @SerializedName("sdk_version")
    private val sdkVersion: String,

    @SerializedName("device_id")
    private val deviceId: String,

    @SerializedName("black_box")
    private val blackBox: String,

    @SerializedName("device_model")
    private val deviceModel: String,

    @SerializedName("os_version")
    private val osVersion: String,

    @SerializedName("shopee_version")
    private val shopeeVersion: String
) {
    @SerializedName("device_os")
    private val deviceOs: Int = 2
}
