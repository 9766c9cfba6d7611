package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when the awaited ToB login result arrives after a restore.
 */
internal object RestoreOnChangedLog : Function0<String> {
    override fun invoke() = "onRestoreInstance() >>> login result changed"
}
