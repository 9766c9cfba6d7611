/*
 * A function object whose invoke builds a log message naming the given network status, which
 * prints as null when absent.
 */
package com.dalveren.foody.driver.login

internal class LoginNetworkStatusLog(private val status: Int?) : () -> String {
    override fun invoke(): String {
        return "isLoginNetworkStuck() >>> network statue[$status]"
    }
}
