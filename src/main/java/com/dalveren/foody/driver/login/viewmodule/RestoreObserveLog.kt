package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when a restored login screen waits again for the ToB login result.
 */
internal object RestoreObserveLog : Function0<String> {
    override fun invoke() = "onRestoreInstance() >>> observe login result"
}
