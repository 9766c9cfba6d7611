/*
 * Supplies a lazy log message for an auto-accept update, formatting the status only when invoked.
 */
package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus

internal class AutoAcceptStatusLogMessage(private val autoAccept: AutoAcceptStatus) : () -> String {
    override fun invoke(): String {
        return "real updateAutoAcceptStatus autoAccept = $autoAccept"
    }
}
