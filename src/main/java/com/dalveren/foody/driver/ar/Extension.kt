package com.dalveren.foody.driver.ar

import app.action.data.ActionContentEntity
import com.dalveren.protocol.action.Notification
import notification2.formatNotification

/**
 * Helpers over action-required notifications and their fetched contents.
 */
object Extension {

    /** A readable dump of the notification for logs. */
    fun describe(notification: Notification): String = notification.formatNotification()

    /** The link a push opens; empty when it has none. */
    fun getRedirectLink(notification: Notification): String = notification.push_redirect.orEmpty()

    fun getRedirectUrl(actionContent: ActionContentEntity): String = actionContent.action_redirect_url

    /** Server action ids are positive; 0 stands for a missing id. */
    fun isValidActionId(actionId: Long?): Boolean = actionId != null && actionId > 0

    /** Only contents with a real action id are written to the file cache. */
    fun isCacheable(actionId: Long?): Boolean = isValidActionId(actionId)
}
