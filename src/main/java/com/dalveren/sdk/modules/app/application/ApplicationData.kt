package com.dalveren.sdk.modules.app.application

/**
 * What the host app tells the SDK about itself, built through [Builder].
 */
class ApplicationData private constructor(builder: Builder) {
    val country: String = builder.country
    val deviceId: String = builder.deviceId
    val osVersion: String = builder.osVersion
    val deviceName: String = builder.deviceName
    val environment: String = builder.environment
    val language: String = builder.language
    val appVersion: String = builder.appVersion
    val brand: String = builder.brand
    val model: String = builder.model

    class Builder {
        internal var country = ""
        internal var deviceId = ""
        internal var osVersion = ""
        internal var deviceName = ""
        internal var environment = ""
        internal var language = ""
        internal var appVersion = ""
        internal var brand = ""
        internal var model = ""

        fun country(value: String) = apply { country = value }
        fun deviceId(value: String) = apply { deviceId = value }
        fun osVersion(value: String) = apply { osVersion = value }
        fun deviceName(value: String) = apply { deviceName = value }
        fun environment(value: String) = apply { environment = value }
        fun language(value: String) = apply { language = value }
        fun appVersion(value: String) = apply { appVersion = value }
        fun brand(value: String) = apply { brand = value }
        fun model(value: String) = apply { model = value }
        fun build() = ApplicationData(this)
    }
}
