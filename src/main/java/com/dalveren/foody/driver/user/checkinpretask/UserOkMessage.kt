/*
 * Supplies a fixed log message for when the user confirms the dialog.
 */
package com.dalveren.foody.driver.user.checkinpretask

object UserOkMessage : () -> String {
    override fun invoke(): String {
        return "User Ok dialog"
    }
}
