/*
 * A function object whose invoke builds a log message reporting an unrecognised network status,
 * printing null when none is given.
 */
package com.dalveren.foody.driver.login

internal class LoginUnknownNetworkStatusLog(private val status: Int?) : () -> String {
    override fun invoke(): String {
        return "isLoginNetworkStuck() >>> unknown network status[$status]"
    }
}
