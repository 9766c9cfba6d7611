/*
 * Log-text supplier that reports only whether the tob token response was cancelled, not its body.
 */
package com.dalveren.foody.driver.login.business

import app.request3.ApiResponse

internal class ExecFullLoginTobTokenResultLog(
    private val result: ApiResponse<*>
) : () -> String {
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> tob token result[${result.isCancelled()}]"
    }
}
