package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when the login screen restores its state.
 */
internal object RestoreInstanceLog : Function0<String> {
    override fun invoke() = "onRestoreInstance() >>> "
}
