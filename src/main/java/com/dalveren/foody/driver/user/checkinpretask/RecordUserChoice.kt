package com.dalveren.foody.driver.user.checkinpretask

import checkin.ConsentCheckInPreTask
import app.logging2.logDebug

/**
 * Suspends until ConsentCheckInPreTask gives the user's confirmation, logs it at debug level, and
 * returns it unchanged.
 */
internal suspend fun recordUserChoice(): Boolean {
    return ConsentCheckInPreTask.awaitConfirmation().apply {
        logDebug("ConsentCheckInPreTask") { "user choose $this" }
    }
}
