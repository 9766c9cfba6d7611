/*
 * Formats the log text for a failed mock login; a null error message is printed as the word null.
 */
package com.dalveren.foody.driver.login.viewmodule

internal class MockLoginErrorMessage(private val errorMsg: String?) : Function0<String> {
    override fun invoke() = "startMockLogin() >>> failure due to Error:$errorMsg"
}
