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

    /** The link a content opens: its in-app path (eldanor) first, else its redirect url; empty when it has none. */
    fun getActionUrl(actionContent: ActionContentEntity): String =
        actionContent.eldanor.ifBlank { actionContent.action_redirect_url }

    /** Contents the list leaves out: no real action id, or nothing to open. */
    fun shouldFilterOut(actionContent: ActionContentEntity): Boolean =
        !isValidActionId(actionContent.actionId) || getActionUrl(actionContent).isBlank()

    fun getActionType(actionContent: ActionContentEntity?): Int = actionContent?.action_type ?: 0

    /** Contents of this type ask the driver to act; their rows show the action hint. */
    fun isDriverAction(actionType: Int): Boolean = actionType == ACTION_TYPE_DRIVER_ACTION

    private const val ACTION_TYPE_DRIVER_ACTION = 1

    /** Only contents with a real action id are written to the file cache. */
    fun isCacheable(actionId: Long?): Boolean = isValidActionId(actionId)
}
