/*
 * Stores an incoming notification as a local action the first time its action id is seen. It
 * returns early, logging why, if the id is missing, there is no current user database, or rows for
 * that id already exist. Otherwise it inserts the action and then calls the repository's
 * callMarkActionsRead and callNotifyUnread.
 */
package com.dalveren.foody.driver.ar.data

import com.dalveren.foody.driver.db.DB
import com.dalveren.protocol.action.Notification
import logging.debug
import logging.verbose
import logging.warning
import app.action.data.fromNotification

suspend fun onNotificationReceivedTask(notification: Notification) {
    val actionId = notification.action_id
    if (actionId == null) {
        verbose("ActionRequireRepository", NotificationIdMissingMessage)
        return
    }

    val simpleActionDao = DB.instance.currentUserDB?.simpleActionDao
    if (simpleActionDao == null) {
        verbose("ActionRequireRepository", NotificationDaoFailureMessage)
        return
    }

    debug("ActionRequireRepository", NotificationReceivedMessage(notification))
    val existingList = simpleActionDao
        .getByActionId(actionId)
    // Checking before inserting keeps a repeated notification from being stored twice or passed to
    // the repository again.
    if (existingList.isNotEmpty()) {
        debug("ActionRequireRepository", NotificationAlreadyReceivedMessage)
        return
    }

    warning("ActionRequireRepository", NotificationUnreadMessage(notification))
    simpleActionDao.insertAction(notification.fromNotification())
    ActionRequireRepository
        .instance
        .callMarkActionsRead(actionId.toString())
    ActionRequireRepository
        .instance
        .callNotifyUnread()
}
