package app.bridge

import com.dalveren.foody.driver.login.business.LoginRepository
import sdkapi.ConfigSource

class LoginInfoProvider :
    ConfigSource {
    /**
     * Name and key both return the driver id, or an empty string when it is null.
     */
    override fun getName(): String {
        return LoginRepository.getDriverInfo().driverId ?: ""
    }

    override fun getKey(): String {
        return LoginRepository.getDriverInfo().driverId ?: ""
    }

    override fun getDescription(): String {
        return LoginRepository.getDriverInfo().driverName
    }
}
