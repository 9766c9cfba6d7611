/*
 * Thin suspend wrapper that passes the client id, tob token and notify flag straight to the
 * repository's full login.
 */
package com.dalveren.foody.driver.login.business

import app.request3.ApiResponse

internal suspend fun execFullLoginResult(
    clientId: String?,
    tobToken: String?,
    notifyLogin: Boolean
): ApiResponse<*> {
    return LoginRepository.instance.execFullLoginProcedure(clientId, tobToken, notifyLogin)
}
