/*
 * Fixed log-text supplier for releasing the full-login guard; one shared instance is enough.
 */
package com.dalveren.foody.driver.login.business

internal object ExecFullLoginReleaseLatchLog : () -> String {
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> release latch"
    }
}
