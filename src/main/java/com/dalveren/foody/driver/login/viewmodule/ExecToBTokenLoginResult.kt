package com.dalveren.foody.driver.login.viewmodule

import app.request3.ApiResponse
import com.dalveren.foody.driver.login.business.LoginServiceHelper

/**
 * Resumes a stored session from the login page: the full token login, telling the observers.
 */
internal suspend fun execToBTokenLoginResult(): ApiResponse<*> {
    return LoginServiceHelper.execFullLoginProcedure(true, "LoginPage")
}
