package com.dalveren.foody.driver.login.viewmodule

import androidx.fragment.app.FragmentActivity
import app.logging2.LogManager
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.login.flow.ToBSDKLoginCancelException
import com.google.gson.JsonObject

/**
 * Login or sign-up, step 2: opens the ToB account page and waits for its result (the nonce), which
 * also comes as the "TO_B_LOGIN_ACTION" broadcast in case this screen is recreated meanwhile; then
 * logs in with the nonce (step 3). Closing the page ends the attempt.
 */
internal suspend fun execFetchNonceBody(activity: FragmentActivity, isSignup: Boolean, vm: LoginViewModule) {
    LoginServiceHelper.registerLoginBroadcastReceiver(activity.applicationContext)
    val data = try {
        LoginRepository.fireBSDKLogin(activity, isSignup).value as? JsonObject
    } catch (e: ToBSDKLoginCancelException) {
        LogManager.logWarning("LoginViewModule") { "execFetchNonce() >>> ToB page closed" }
        null
    }
    if (data == null) {
        LoginServiceHelper.unregisterLoginBroadcastReceiver(activity.applicationContext)
        vm.setLoadingState(false)
        return
    }
    LoginServiceHelper.unregisterLoginBroadcastReceiver(activity.applicationContext)
    execToBNonceLoginBody(data, vm, activity)
}
