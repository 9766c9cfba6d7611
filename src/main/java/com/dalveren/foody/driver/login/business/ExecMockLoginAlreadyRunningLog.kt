/*
 * Fixed log-text supplier for a mock login discarded because another is running.
 */
package com.dalveren.foody.driver.login.business

internal object ExecMockLoginAlreadyRunningLog : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> already running login flow"
    }
}
