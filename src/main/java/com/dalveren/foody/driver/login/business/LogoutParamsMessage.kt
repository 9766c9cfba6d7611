/*
 * Formats the two logout flags into a log line, for example clearLoginParams[true] portal[false]
 * when constructed with true and false.
 */
package com.dalveren.foody.driver.login.business

internal class LogoutParamsMessage(
    private val clearLoginParams: Boolean,
    private val portal: Boolean
) : () -> String {
    override fun invoke(): String {
        return "logout() >>> clearLoginParams[${clearLoginParams}] portal[${portal}]"
    }
}
