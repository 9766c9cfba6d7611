package com.dalveren.foody.driver.login.viewmodule

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.logging2.LogManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * Login or sign-up, step 1: connects the core server link and reports the client stats (which
 * hands out the client id); then opens the ToB account page (step 2). A failed connection ends the
 * attempt with an error toast.
 */
internal suspend fun execConnectionBody(isSignup: Boolean, vm: LoginViewModule, activity: FragmentActivity) {
    vm.setLoadingState(true)
    val result = LoginRepository.fireTcpConnect()
    if (!result.isCancelled()) {
        LogManager.logInfo("LoginViewModule") { "execConnection() >>> connection failure: ${result.value}" }
        vm.setLoadingState(false)
        ToastUtil.showToast(
            activity,
            activity.resources.getString(R.string.server_error),
            Toast.LENGTH_LONG,
            ToastUtil.ToastIconType.ERROR
        )
        return
    }
    LogManager.logWarning("LoginViewModule", ConnectionBuiltMessage)
    execFetchNonceBody(activity, isSignup, vm)
}
