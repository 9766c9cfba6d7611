/*
 * Supplies the fixed log prefix used when instance state is saved.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object SaveInstanceMessage : Function0<String> {
    override fun invoke() = "onSaveInstance() >>> "
}
