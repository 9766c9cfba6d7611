/*
 * Handles a device-kicked event according to login and foreground state. It ignores the event
 * unless logged in, shows a multiple-device dialog when foregrounded, and logs out directly
 * otherwise.
 */
package com.dalveren.foody.driver.login.business

import app.logging2.LogManager
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.ui.DialogManager

internal fun handleDeviceBeenKicked() {
    // The not-logged-in case only logs and returns, so no dialog or logout happens.
    if (!LoginServiceHelper.isLoggedIn()) {
        LogManager.logVerbose("LoginServiceHelper", DeviceKickedNotLoggedInMessage)
        return
    }
    // In the foreground, the user sees the dialog and the session is not logged out here; in the
    // background, logout happens immediately.
    if (ActivityTracker.isForeground) {
        LogManager.logWarning("LoginServiceHelper", DeviceKickedShowDialogMessage)
        DialogManager.showAccountNotiExceptionDialog(
            AppContextHolder.context.resources.getString(R.string.account_multiple_device_login),
            LoginConst.helpUrlMultipleLogin
        )
    } else {
        LogManager.logWarning("LoginServiceHelper", DeviceKickedLogoutDirectlyMessage)
        LoginServiceHelper.logout()
    }
}
