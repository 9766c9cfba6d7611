/*
 * Fixed log-text supplier that holds only the nonce token-login tag.
 */
package com.dalveren.foody.driver.login.business

internal object ExecTokenLoginWithNonceLog : () -> String {
    override fun invoke(): String {
        return "execTokenLoginWithNonce() >>> "
    }
}
