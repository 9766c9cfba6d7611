package com.dalveren.foody.driver.login.viewmodule

import android.app.Activity
import android.widget.Toast
import app.logging2.LogManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject

/**
 * Login or sign-up, step 3: the token login with the nonce the ToB account page handed back; on
 * success the main page opens, otherwise an error toast.
 */
internal suspend fun execToBNonceLoginBody(data: JsonObject, vm: LoginViewModule, activity: Activity) {
    val nonce = data.get("nonce")?.takeIf { it.isJsonPrimitive }?.asString
    if (nonce.isNullOrBlank()) {
        LogManager.logInfo("LoginViewModule") { "execToBNonceLogin() >>> no nonce in $data" }
        vm.setLoadingState(false)
        return
    }
    val result = LoginServiceHelper.execTokenLoginWithNonce(nonce)
    if (result.isCancelled()) {
        LoginServiceHelper.toMainPage(activity)
        return
    }
    LogManager.logInfo("LoginViewModule") { "execToBNonceLogin() >>> failure: ${result.value}" }
    vm.setLoadingState(false)
    ToastUtil.showToast(
        activity,
        activity.resources.getString(R.string.server_error),
        Toast.LENGTH_LONG,
        ToastUtil.ToastIconType.ERROR
    )
}
