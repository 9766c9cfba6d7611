/*
 * Log-text supplier for a full login skipped because one is already running, tagged with its
 * source.
 */
package com.dalveren.foody.driver.login.business

internal class ExecFullLoginAlreadyRunningLog(
    private val source: String
) : () -> String {
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> already running login flow, source[$source]"
    }
}
