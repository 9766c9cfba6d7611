/*
 * Builds, on each invoke, the log text for a not-same-device error, embedding the given msg.
 */
package com.dalveren.foody.driver.login.business

internal class DeviceKickedLog(private val msg: String) : () -> String {
    override fun invoke(): String {
        return "IGlobalResponseListener.onResponse() >>> errCode = ERROR_NOT_SAME_DEVICE, msg = $msg, before invoke onDeviceBeenKicked()"
    }
}
