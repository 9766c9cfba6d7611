package com.dalveren.foody.driver.ar

import com.dalveren.protocol.action.Notification

/**
 * Reads what a core-server notification carries beyond its plain fields.
 */
object Extension {

    /**
     * The link a tap on the notification opens; "" when the notification names none.
     */
    fun getRedirectLink(notification: Notification): String = notification.push_redirect.orEmpty()
}
