/*
 * Declares processors that give an integer category and handle notifications.
 */
package app.ar.updates

import com.dalveren.protocol.action.Notification

interface ActionProcessor {

    fun getCategory(): Int

    fun handleNotification(notification: Notification)
}
