/*
 * Hands a mock login to LoginServiceHelper and returns its response as is; it can only be called
 * from a coroutine.
 */
package com.dalveren.foody.driver.login.viewmodule

import com.dalveren.foody.driver.login.business.LoginServiceHelper
import app.request3.ApiResponse

internal suspend fun mockLoginResult(): ApiResponse<*> {
    return LoginServiceHelper.execMockLogin()
}
