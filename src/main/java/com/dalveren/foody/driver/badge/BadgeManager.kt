package com.dalveren.foody.driver.badge

import app.badge.BadgeItem
import app.threading.HandlerDispatchers
import badge.BadgeUpdater
import com.dalveren.foody.driver.login.business.LoginRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import login.LoginStateListener

/**
 * The app's red dots: the notification centre, the settings page and the drawer avatar, and the
 * home badge that merges the three while a driver is logged in.
 */
object BadgeManager {
    val instance get() = this

    val notificationBadge = BadgeItem()

    val settingBadge = SettingBadgeFolder()

    val drawerAvatarBadge = BadgeItem()

    val homeBadge = BadgeUpdater()

    /**
     * The home badge holds the three badges after login and drops them on logout. Badge managers
     * change on the main thread.
     */
    fun observeLogin() {
        LoginRepository.addObserver(object : LoginStateListener {
            override fun onLogin() {
                GlobalScope.launch(HandlerDispatchers.mainDispatcher) { homeBadge.updateBadges() }
            }

            override fun onLogout() {
                GlobalScope.launch(HandlerDispatchers.mainDispatcher) { homeBadge.resetBadges() }
            }
        }, true)
    }
}
