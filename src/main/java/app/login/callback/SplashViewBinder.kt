package app.login.callback

import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.splash.SplashViewModel

object SplashViewBinder {
    /**
     * Passes the activity itself to checkLoginState.
     */
    fun SplashActivity.bindToSplashActivity(splashViewModel: SplashViewModel) {
        splashViewModel.checkLoginState(this)
    }
}
