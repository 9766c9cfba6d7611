/*
 * Lets JavaScript read and set badge state under the annotation's module name. getBadgeInfo parses
 * a JSON request and answers through the promise with a JSON BadgeResult. getConstants publishes
 * the badge name JavaScript should send. setAvatarBadgeInfo posts a new avatar status into
 * BadgeManager's LiveData. Only the home badge can be read back.
 */
package com.dalveren.foody.driver.react.module

import androidx.annotation.Keep
import app.badge.BadgeInfo
import badgerequest.BadgeRequest
import app.json.toJsonString
import app.logging2.LogManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.badge.BadgeManager
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("Badge")
class BadgeModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    // 如果增加新badge，扩展badge相关逻辑
    companion object {
        const val HOME_BADGE = "home_badge"
        private const val KEY_HOME_BADGE = "HOME_BADGE"

        const val TAG = "BadgeModule"
    }

    @ReactMethod
    fun getBadgeInfo(params: String, promise: Promise) {
        // A null result means the params could not be parsed, and the promise is rejected instead
        // of an exception reaching the bridge.
        val badgeInfo = Gsons.default.safelyFromJson(params, BadgeRequest::class.java)
        if (badgeInfo == null) {
            LogManager.logInfo(TAG) { "get badge info failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("get badge info failed because params is invalid."))
            return
        }
        when (badgeInfo.badgeName) {
            HOME_BADGE -> {
                // A LiveData with no value yet reports 0, so the promise resolves a BadgeResult
                // JSON string with count 0.
                val badgeCount = BadgeManager.homeBadge.liveData.value?.count ?: 0
                promise.resolve(BadgeResult(badgeInfo.badgeName, badgeCount).toJsonString())
            }
            else -> {
                // Unknown badge names resolve with null rather than rejecting, so callers must
                // check for it.
                promise.resolve(null)
            }
        }
    }

    /**
     * JavaScript reads the HOME_BADGE key to get the "home_badge" value it passes back as
     * badgeName.
     */
    override fun getConstants(): MutableMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map[KEY_HOME_BADGE] = HOME_BADGE
        return map
    }

    @ReactMethod
    fun setAvatarBadgeInfo(avatarBadgeStatus: Int) {
        // postValue hands the value to the main thread, so this can be called from the bridge
        // thread; if several posts arrive quickly, observers may see only the last one.
        BadgeManager.drawerAvatarBadge.liveData.postValue(
            BadgeInfo(avatarBadgeStatus)
        )
    }

    @Keep
    data class BadgeResult(
        val badgeName: String = "",
        val count: Int = 0
    )
}
