package app.bridge

import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.UserManager
import prefs.Result2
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

    // The driver's name comes from the fetched profile; empty until it is fetched.
    override fun getDescription(): String {
        return (UserManager.profileLiveData().value as? Result2.Success)?.data?.name.orEmpty()
    }
}
