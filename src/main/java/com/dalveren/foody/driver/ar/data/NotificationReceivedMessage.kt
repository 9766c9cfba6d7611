package com.dalveren.foody.driver.ar.data

import com.dalveren.protocol.action.Notification

/**
 * Builds the log text on invoke; a missing action_id prints as null.
 */
internal class NotificationReceivedMessage(private val notification: Notification) :
    () -> String {
    override fun invoke() =
        "onNotificationReceived() >>> recv msg[${notification.action_id}]"
}
