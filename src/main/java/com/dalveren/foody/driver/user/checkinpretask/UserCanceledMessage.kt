/*
 * Supplies a fixed log message for when the user cancels the dialog.
 */
package com.dalveren.foody.driver.user.checkinpretask

object UserCanceledMessage : () -> String {
    override fun invoke(): String {
        return "User canceled dialog"
    }
}
