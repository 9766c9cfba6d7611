/*
 * Fixed log-text supplier written when the mock login frees its guard.
 */
package com.dalveren.foody.driver.login.business

internal object ExecMockLoginReleaseLatchLog : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> release latch"
    }
}
