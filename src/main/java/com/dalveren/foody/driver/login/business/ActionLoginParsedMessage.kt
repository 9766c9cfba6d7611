/*
 * Supplies a constant log line, produced when invoked, reporting that the login action's JSON
 * object parsed successfully.
 */
package com.dalveren.foody.driver.login.business

internal object ActionLoginParsedMessage : () -> String {
    override fun invoke(): String {
        return "onActionLoginReceived() >>> parse JsonObject success"
    }
}
