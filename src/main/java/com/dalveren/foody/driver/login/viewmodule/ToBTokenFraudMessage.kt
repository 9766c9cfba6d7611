package com.dalveren.foody.driver.login.viewmodule

/**
 * The fraud dialog's OK during the token login: nothing more to do, the screen stays.
 */
internal object ToBTokenFraudMessage : Function0<Unit> {
    override fun invoke() {}
}
