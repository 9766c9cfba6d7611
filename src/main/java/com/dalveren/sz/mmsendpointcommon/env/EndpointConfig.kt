package com.dalveren.sz.mmsendpointcommon.env

/**
 * Who asks the media endpoints: device, app version and driver.
 */
class EndpointConfig private constructor(val deviceId: String?, val appVersion: String, val userId: Long) {

    class Builder {
        private var deviceId: String? = ""
        private var appVersion = ""
        private var userId = 0L

        fun deviceId(deviceId: String?) = apply { this.deviceId = deviceId }

        fun appVersion(appVersion: String) = apply { this.appVersion = appVersion }

        fun userId(userId: Long) = apply { this.userId = userId }

        fun build() = EndpointConfig(deviceId, appVersion, userId)
    }
}
