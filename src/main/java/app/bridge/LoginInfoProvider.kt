package app.bridge

import com.dalveren.foody.driver.login.business.LoginRepository
import sdkapi.ConfigSource

class LoginInfoProvider :
    ConfigSource {
    /**
     * Name and key both return the driver id as text.
     */
    override val name: String get() {
        return LoginRepository.getDriverInfo().userIdAsString
    }

    override val key: String get() {
        return LoginRepository.getDriverInfo().userIdAsString
    }

    override fun getDescription(): String {
        return LoginRepository.getDriverInfo().driverName
    }
}
