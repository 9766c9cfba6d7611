/*
 * Manages the settings page badges: a lazily created child manager for the about section holds the
 * app update badge, and both can be attached to or detached from this folder. The update badge's
 * handler stores the last acknowledged version through badgeSp. An observer on the newest app
 * version compares it with that stored version and posts a count of 1 or 0. Clearing the update
 * badge with a version string stores that version and posts 0.
 */
package com.dalveren.foody.driver.badge

import app.badge.BadgeHandler
import app.badge.BadgeInfo
import app.badge.BadgeItem
import app.badge.BadgeManager2
import app.logging2.LogManager
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.global.config.AppUpdateInterceptor
import sp.StringSpDelegate

/**
 * 设置页面的小红点管理
 */
class SettingBadgeFolder : BadgeManager2() {

    /**
     * Holds the last acknowledged update version under key "key_update_version" in
     * "setting_badge_sp"; the default string is returned while nothing has been saved.
     */
    private val badgeSp = StringSpDelegate(
        spName = "setting_badge_sp",
        spKey = "key_update_version",
        defaultValue = "6.99.2",
    )

    /**
     * Each read and write goes through badgeSp, so the value is the stored one and not an
     * in-memory copy.
     */
    private var mUpdateVersionSp by badgeSp

    /*** 关于子目录 ***/
    private val aboutBadgeLazy = LazyFactory.create {

        // Building this child manager reads updateBadgeItem, so the update badge and its version
        // observer are created along with it.
        createAboutBadgeItem()
    }

    /*** 关于文件夹的小红点 ***/
    val aboutBadgeItem get() = aboutBadgeLazy.value

    /*** 应用更新小红点 ***/
    private val updateBadgeLazy = LazyFactory.create {

        createUpdateBadgeItem()
    }

    val updateBadgeItem get() = updateBadgeLazy.value

    /**
     * 创建 关于 小红点
     */
    private fun createAboutBadgeItem(): BadgeManager2 {

        // The about manager only groups the update badge, so its badge state comes from that
        // single item.
        val manager = BadgeManager2()

        // 添加 更新 小红点
        manager.addBadgeItem(updateBadgeItem)

        return manager
    }

    /**
     * 创建 应用更新 小红点
     */
    private fun createUpdateBadgeItem(): BadgeItem {

        val badgeItem = BadgeItem()

        badgeItem.handler = object : BadgeHandler() {

            // Only a String argument is taken as the acknowledged version; null or any other type
            // leaves both the stored version and the badge unchanged.
            override fun clearBadge(badgeClearInfo: Any?) {

                if (badgeClearInfo is String) {

                    mUpdateVersionSp = badgeClearInfo

                    // A count of 0 hides the dot; postValue hands the value to LiveData
                    // asynchronously, so observers see it on the main thread later.
                    badgeItem.liveData.postValue(BadgeInfo(0))
                }
            }

            override fun buildInfo(): Any? {

                // Returns the stored version, which the version observer below reads back as its
                // comparison baseline.
                return mUpdateVersionSp
            }
        }

        // 监听 最新版本，决定是否展示 小红点
        AppUpdateInterceptor.instance.versionLiveData.observeForever { newestVersion ->

            // 刷新 应用更新 小红点
            val lastVersion = badgeItem.handler?.buildInfo() as? String ?: "6.99.2"

            // lastVersion falls back to the same default string as badgeSp when the handler is
            // missing or returns a non-String; observeForever is bound to no lifecycle, so this
            // runs on every versionLiveData change.
            LogManager.logDebug(
                "BadgeManager",
            ) { "last update version:$lastVersion" }

            // The comparison itself is done by AppUpdateInterceptor; a true result posts count 1,
            // and false posts 0.
            val isNewer = AppUpdateInterceptor.instance.checkUpdateVersion(
                newestVersion,
                lastVersion,
            )

            // 更新小红点显示标志
            badgeItem.liveData.postValue(
                BadgeInfo(if (isNewer) 1 else 0),
            )
        }

        return badgeItem
    }

    /**
     * 将 关于 小红点 挂到当前目录
     */
    fun clearAboutBadge() {

        // 收进 关于 小红点
        addBadgeItem(aboutBadgeItem)
    }

    /**
     * 从当前目录移除 关于 与 应用更新 小红点
     */
    fun resetBadges() {

        // Only detaches from this folder; the update badge remains inside the about child manager,
        // which is not touched here.
        removeBadgeItem(aboutBadgeItem)

        removeBadgeItem(updateBadgeItem)
    }

    companion object
}
