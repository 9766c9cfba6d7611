/*
 * Handles an expired login session, and does nothing if the user is not logged in. If the app is
 * in the foreground, it shows a dialog with the localized session expiry text and a help link. If
 * the app is in the background, it skips the dialog and restarts the login flow directly.
 */
package com.dalveren.foody.driver.login.business

import app.logging2.LogManager
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.ui.DialogManager

private const val TAG = "LoginServiceHelper"

internal suspend fun loginStatusExpireCheck() {
    val helper = LoginServiceHelper
    if (!helper.isLoggedIn()) {
        LogManager.logVerbose(TAG, StatusExpireNotLoggedInMessage)
        return
    }
    // app state checking
    if (ActivityTracker.isForeground) {
        LogManager.logWarning(TAG, StatusExpireShowDialogMessage)
        val context = AppContextHolder.context
        val message = context.resources.getString(R.string.account_session_expiry)
        val linkHelp = LoginConst.instance.helpUrlLoginExpire
        // In this branch the only action is the dialog, and this function does not restart login
        // itself.
        DialogManager.instance.showAccountNotiExceptionDialog(message, linkHelp)
    } else {
        LogManager.logWarning(TAG, StatusExpireLogoutDirectlyMessage)
        helper.restartLoginFlow()
    }
}
