/*
 * Holds nullable device and push details, with equality, hashing and printing supplied by the data
 * class.
 */
package app.request3

data class DeviceRequestParams(
    val deviceModel: String?,
    val osVersion: String?,
    val pushToken: String?,
    val pushType: Int?,
    val channel: String?,
    val idfa: String?,
    val mac: String?,
    val imei: String?
)
