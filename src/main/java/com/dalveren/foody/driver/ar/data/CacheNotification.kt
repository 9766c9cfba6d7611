/*
 * Converts a notification into an action entity and inserts it into the current user's database.
 * If the database or its DAO is null, the safe call skips the whole call, including the
 * conversion.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.fromNotification
import com.dalveren.foody.driver.db.DB
import com.dalveren.protocol.action.Notification

suspend fun cacheNotification(notification: Notification) {
    DB.currentUserDB?.simpleActionDao?.insertAction(
        notification.fromNotification()
    )
}
