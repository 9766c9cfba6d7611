package app.bridge

import com.dalveren.foody.driver.login.business.LoginRepository
import sdkapi.ConfigSource

class LoginInfoProvider :
    ConfigSource {
    /**
     * Name and key both return the driver id, or an empty string when it is null.
     */
    override val name: String get() {
        return LoginRepository.getDriverInfo().driverId ?: ""
    }

    override val key: String get() {
        return LoginRepository.getDriverInfo().driverId ?: ""
    }

    override fun getDescription(): String {
        return LoginRepository.getDriverInfo().driverName
    }
}
