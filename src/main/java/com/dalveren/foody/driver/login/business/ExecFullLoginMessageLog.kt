/*
 * Log-text supplier that prefixes free-form text with the full-login procedure tag.
 */
package com.dalveren.foody.driver.login.business

internal class ExecFullLoginMessageLog(
    private val msg: String
) : () -> String {
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> $msg"
    }
}
