/*
 * Does nothing when invoked and returns Unit, so it can be used as an empty callback.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object MockLoginBlockedNoop : Function0<Unit> {
    override fun invoke() {}
}
