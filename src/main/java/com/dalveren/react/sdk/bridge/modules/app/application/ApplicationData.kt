package com.dalveren.react.sdk.bridge.modules.app.application

/**
 * The app's facts JS reads as the "GAApplication" module's constants.
 */
class ApplicationData private constructor(val values: Map<String, Any?>) {
    class Builder {
        private val values = LinkedHashMap<String, Any?>()

        fun appType(value: Int) = apply { values["appType"] = value }
        fun appVersion(value: String?) = apply { values["appVersion"] = value }
        fun appDeviceID(value: String?) = apply { values["appDeviceID"] = value }
        fun appEnvironment(value: String?) = apply { values["appEnvironment"] = value }
        fun appCountry(value: String?) = apply { values["appCountry"] = value }
        fun appLanguage(value: String?) = apply { values["appLanguage"] = value }
        fun appOSVersion(value: String?) = apply { values["appOSVersion"] = value }
        fun brand(value: String?) = apply { values["brand"] = value }
        fun model(value: String?) = apply { values["model"] = value }
        fun appDeviceFingerprint(value: String?) = apply { values["appDeviceFingerprint"] = value }
        fun build() = ApplicationData(values.toMap())
    }
}
