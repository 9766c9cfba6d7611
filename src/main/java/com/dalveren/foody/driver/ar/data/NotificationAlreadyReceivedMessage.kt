/*
 * Lazily builds the log text used when a notification's action is already stored.
 */
package com.dalveren.foody.driver.ar.data

internal object NotificationAlreadyReceivedMessage : () -> String {
    override fun invoke() = "onNotificationReceived() >>> already received before"
}
