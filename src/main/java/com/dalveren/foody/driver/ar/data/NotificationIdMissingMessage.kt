package com.dalveren.foody.driver.ar.data

/**
 * Passed to the logging calls as a function that returns the message text.
 */
internal object NotificationIdMissingMessage : () -> String {
    override fun invoke() = "onNotificationReceived() >>> notification without action_id ignored"
}
