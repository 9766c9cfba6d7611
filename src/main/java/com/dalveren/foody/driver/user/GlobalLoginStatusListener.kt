/*
 * Singleton that reacts to login and logout events once registerLoginStatusListener has added it
 * to LoginRepository. loggedIn starts from LoginRepository's state and guards onLogin, so a login
 * refresh runs once until onLogout clears the flag. On login with network, user data is
 * initialised at once, then the check-in user and the profile are refreshed in a background
 * coroutine. On logout, user data, the cache and the drawer menu are reset on the IO dispatcher.
 */
package com.dalveren.foody.driver.user

import appstate.AppContextHolder
import login.LoginStateListener
import checkin.CheckInTaskHelper
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.ui.menu.DrawerMenuStatus
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import network2.NetworkUtils2
import app.threading.HandlerDispatchers
import wallet.CacheModule

/**
 * 登录状态变化时刷新或清除用户数据
 */
object GlobalLoginStatusListener : LoginStateListener {
    /**
     * Returns the object itself.
     */
    val instance get() = this

    /**
     * Read when the object is first accessed; exposed as a plain static field.
     */
    @JvmField
    var loggedIn: Boolean = LoginRepository.isLoggedIn()

    override fun onLogout() {
        LogManager.logDebug("GlobalLoginStatusListener") { "onLogout()" }
        loggedIn = false
        // The flag is cleared before the coroutine starts, so an onLogin that follows is not
        // skipped while the clearing is still running.
        GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
            UserManager.clearUserData()
            CacheModule.reset()
            // 恢复MENU
            DrawerMenuStatus.setStatusValue(EnumDrawerMenuStatus.SHOW_PARTIAL)
        }
    }

    fun registerLoginStatusListener() {
        LogManager.logDebug("GlobalLoginStatusListener") { "registerLoginStatusListener() called" }
        LoginRepository.addObserver(this, false)
    }

    override fun onLogin() {
        LogManager.logDebug("GlobalLoginStatusListener") { "onLogin()" }

        // A repeat onLogin is ignored while already logged in.
        if (loggedIn) {
            return
        } else {
            LogManager.logDebug("GlobalLoginStatusListener") { "Request user status" }
        }

        // With no network, loggedIn stays false, so a later onLogin tries again.
        if (NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            loggedIn = true
            // refresh user profile data
            UserManager.initUserData()

            // refreshUser and fetchUserProfile are called in this order within one coroutine.
            GlobalScope.launch(HandlerDispatchers.getApiDispatcher()) {
                CheckInTaskHelper.refreshUser()
                // refresh user info
                UserManager.fetchUserProfile()
            }
        }
    }

}
