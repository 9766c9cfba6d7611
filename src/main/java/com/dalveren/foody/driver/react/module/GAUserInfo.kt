/*
 * Supplies login state and identity data to React Native as promise results. The two data methods
 * run in GlobalScope coroutines. They combine LoginRepository.driverInfo with the profile from
 * UserManager.getUserProfile and resolve the result as a JSON string. The simple checks resolve
 * numeric flags instead of booleans.
 */
package com.dalveren.foody.driver.react.module

import app.bridge2.LoginResponse
import app.account.AccountInfo
import app.dto.AccountInfoResponse
import app.dto.UserSession
import app.json.toJsonString
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * it provides user info / login status for react native side.
 */
@XReactModule("GAUserInfo")
public class GAUserInfo(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    @ReactMethod
    public fun isLoggedIn(promise: Promise) {
        // Resolves 1 or 0 rather than true or false.
        promise.resolve(if (LoginServiceHelper.isLoggedIn()) 1 else 0)
    }

    @ReactMethod
    public fun hasPassword(promise: Promise) {
        // Always resolves 0, whatever the account.
        promise.resolve(0)
    }

    @ReactMethod
    public fun getAccountInfo(promise: Promise) {
        // No dispatcher is given, so this runs on the coroutine default dispatcher, unlike
        // getUserSession, which uses the IO dispatcher.
        GlobalScope.launch {
            val builder = AccountInfo.Builder()
                .userId(LoginRepository.driverInfo.userIdAsString)
            val profile = UserManager.getUserProfile()
            val accountInfo = builder
                .name(profile.profile.name)
                .tobToken(LoginRepository.driverInfo.tobToken)
                .type(2)
                .build()
            val response = AccountInfoResponse(data = accountInfo)
            // Serialised with the response's own toJson, not the toJsonString extension used
            // elsewhere.
            val responseText = response.toJson()
            LogManager.logDebug(TAG) { "getAccountInfo() >>> return: $responseText" }
            promise.resolve(responseText)
        }
    }


    @ReactMethod
    public fun getUserSession(promise: Promise) {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val userProfile = UserManager.getUserProfile()
            // Read once into a local so every field below comes from the same driverInfo object.
            val driverInfo = LoginRepository.driverInfo

            val userSession = UserSession.Builder()
                .setUserId(driverInfo.userIdAsString)
                .setToken(driverInfo.tobToken)
                .setName(userProfile.profile.name)
                .build()

            LoginResponse(
                data = userSession,
                userIdentifier = driverInfo.userIdAsString,
                username = userProfile.profile.name,
                shopeeToken = driverInfo.tobToken,
                tobToken = driverInfo.tobToken,
                clientId = driverInfo.clientId,
                userId = driverInfo.userId,
                phone = driverInfo.phone,
            ).let {
                promise.resolve(it.toJsonString())
            }

        }
    }

    companion object {
        private const val TAG = "GAUserInfo"
    }
}
