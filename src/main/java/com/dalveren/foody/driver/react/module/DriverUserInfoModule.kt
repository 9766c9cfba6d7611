/*
 * Exposes driver user data to React Native JavaScript as the module "DriverUserInfo", with each
 * bridge method answering through a Promise. The tier level and user id are read straight away on
 * the calling thread, while the cached and server profile lookups run in coroutines and resolve
 * the promise later from a background dispatcher. The tier and profile methods send JSON strings
 * and resolve null, never reject, when data is absent or a request fails. Shared state is read
 * from the UserManager and LoginRepository singletons.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import prefs.Result2 as Result
import app.config.holder.ConfigHolder
import app.json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.logDebug
import app.logging2.logVerbose as logV
import app.logging2.logWarning as logW
import app.threading.HandlerDispatchers
import wallet.CacheModule

@XReactModule("DriverUserInfo")
class DriverUserInfoModule(reactContext: ReactApplicationContext) :
        BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "DriverUserInfo"
    }

    @ReactMethod
    fun getWalletInfo(cacheAge: Int, promise: Promise) {
        CacheModule.clearCache(cacheAge, promise)
    }

    @ReactMethod
    fun getTierLevelInfo(promise: Promise) {
        // The LiveData is not observed, so only the value already held counts; with no value yet,
        // or a non-Success result, JavaScript receives null.
        val tierLevel = UserManager.instance.tierLevelLiveData()
        val result = tierLevel.value // 异步转同步
        if (result is Result.Success) {
            promise.resolve(result.data.toJsonString())
        } else {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun getUserId(promise: Promise) {
        val userId = LoginRepository.instance.getDriverInfo().userId
        logDebug(TAG) { "userId = $userId" }
        promise.resolve(userId)
    }

    @ReactMethod
    fun getUserProfileInfoByCache(promise: Promise) {
        // GlobalScope keeps the file read and JSON parse off the bridge thread and is not
        // cancelled with the module.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val json = UserManager.instance.getCachedProfileJson()
            logDebug(TAG) { "getUserProfileInfoByCache(),$json" }
            val userProfile = ConfigHolder.instance.appConfigManager.gson
                    .safelyFromJson(json, UserProfileResponse::class.java)
            // Null when the JSON cannot be parsed or has no profile, which makes the id check
            // below fail unless the driver id is also null.
            val userProfileId = userProfile?.profile?.id
            val driverId = LoginRepository.instance.getDriverInfo().userIdAsString
            // Only hand out the cached profile if it belongs to the logged-in driver
            if (userProfileId == driverId) {
                logDebug(TAG) { "getUserProfileInfoByCache(), promise(cache)" }
                promise.resolve(json)
            } else {
                logDebug(TAG) { "getUserProfileInfoByCache(), promise(null)" }
                promise.resolve(null)
            }
        }

    }

    @ReactMethod
    fun getUserProfileInfoByServer(promise: Promise) {
        // The promise is resolved before onProfileFetched runs, so JavaScript gets the data
        // without waiting for that follow-up.
        LoginScope.instance.launch(HandlerDispatchers.apiDispatcher) {
            val result = UserManager.instance.fetchUserProfile()
            if (result is Result.Success) {
                logW(TAG) { "getUserProfileInfoByServer() >>> request success about api/driver/profile" }
                promise.resolve(result.data.toJsonString())
                UserManager.instance.onProfileFetched()
            } else {
                logV(TAG) { "getUserProfileInfoByServer() >>> request failure about api/driver/profile" }
                promise.resolve(null)
            }
        }
    }

}
