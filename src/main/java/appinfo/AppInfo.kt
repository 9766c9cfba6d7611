package appinfo

/**
 * What the ToB account pages learn about the app and device (built by the login flows, handed to
 * the pages by the app checker).
 */
class AppInfo private constructor(
    val appVersion: String?,
    val deviceId: String?,
    val environment: String?,
    val country: String?,
    val osVersion: String?,
    val secondaryDeviceId: String?,
    val manufacturer: String?,
    val model: String?,
    val language: String?,
    val fingerprint: String?,
) {
    class Builder {
        private var versionName: String? = null
        private var deviceId: String? = null
        private var environment: String? = null
        private var country: String? = null
        private var osVersion: String? = null
        private var secondaryDeviceId: String? = null
        private var manufacturer: String? = null
        private var model: String? = null

        fun versionName(versionName: String) = apply { this.versionName = versionName }
        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun environment(environment: String) = apply { this.environment = environment }
        fun country(country: String) = apply { this.country = country }
        fun osVersion(osVersion: String) = apply { this.osVersion = osVersion }
        fun secondaryDeviceId(secondaryDeviceId: String) = apply { this.secondaryDeviceId = secondaryDeviceId }
        fun manufacturer(manufacturer: String) = apply { this.manufacturer = manufacturer }
        fun model(model: String) = apply { this.model = model }

        /** The login flows set neither the language nor the fingerprint, so both stay null. */
        fun build() = AppInfo(
            versionName, deviceId, environment, country, osVersion, secondaryDeviceId, manufacturer,
            model, null, null
        )
    }
}
