package app.bridge

import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.UserManager
import prefs.Result2
import sdkapi.ConfigSource

class LoginInfoProvider :
    ConfigSource {
    /**
     * name is the driver id as text; key is the driver's login token, which the pay SDK trades
     * for its own (SPW) token.
     */
    override val name: String get() {
        return LoginRepository.getDriverInfo().userIdAsString
    }

    override val key: String get() {
        return LoginRepository.getDriverInfo().tobToken.orEmpty()
    }

    // The driver's name comes from the fetched profile; empty until it is fetched.
    override fun getDescription(): String {
        return (UserManager.profileLiveData().value as? Result2.Success)?.data?.name.orEmpty()
    }
}
