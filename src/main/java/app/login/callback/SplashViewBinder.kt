/*
 * Hands the splash activity to its view model, which checks the login state against that activity.
 */
package app.login.callback

import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.splash.SplashViewModel

object SplashViewBinder {
    fun bindToSplashActivity(activity: SplashActivity, splashViewModel: SplashViewModel) {
        splashViewModel.checkLoginState(activity)
    }
}
