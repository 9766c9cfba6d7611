package com.dalveren.foody.driver.badge

import app.badge.BadgeItem
import app.login.callback.BaseCallback
import app.threading.HandlerDispatchers
import badge.BadgeUpdater
import com.dalveren.foody.driver.login.business.LoginRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's red dots: the notification, setting and drawer-avatar badges, merged into the home
 * badge while a driver is logged in.
 */
object BadgeManager {
    val instance get() = this

    val notificationBadge = BadgeItem()

    val settingBadge = SettingBadgeFolder()

    val drawerAvatarBadge = BadgeItem()

    val homeBadge = BadgeUpdater()

    /**
     * Login (release) merges the badges into the home badge, logout (prepare) takes them out; the
     * badge sources are observed on the main thread.
     */
    fun observeLogin() {
        LoginRepository.addObserver(object : BaseCallback {
            override fun prepare() {
                GlobalScope.launch(HandlerDispatchers.mainDispatcher) { homeBadge.resetBadges() }
            }

            override fun release() {
                GlobalScope.launch(HandlerDispatchers.mainDispatcher) { homeBadge.updateBadges() }
            }
        }, true)
    }
}
