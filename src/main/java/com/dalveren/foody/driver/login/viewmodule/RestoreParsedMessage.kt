/*
 * Supplies the log text used after restored state is parsed and nonce login starts.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object RestoreParsedMessage : Function0<String> {
    override fun invoke() = "onRestoreInstance() >>> parse jsonObject success, exec nonce login"
}
