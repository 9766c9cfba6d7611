/*
 * Lazily builds an updateAutoAcceptStatus() log line that wraps the given text.
 */
package com.dalveren.foody.driver.user

private class AutoAcceptStatusMessage(private val msg: String) : () -> String {
    override fun invoke(): String = "updateAutoAcceptStatus() >>> $msg"
}
