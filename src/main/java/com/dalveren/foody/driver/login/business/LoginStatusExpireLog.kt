/*
 * Builds, on each invoke, the log text for a login-status-expire error, embedding the given msg.
 */
package com.dalveren.foody.driver.login.business

internal class LoginStatusExpireLog(private val msg: String) : () -> String {
    override fun invoke(): String {
        return "IGlobalResponseListener.onResponse() >>> errCode = LOGIN_STATUS_EXPIRE, msg = $msg, before invoke onLoginStatusExpire()"
    }
}
