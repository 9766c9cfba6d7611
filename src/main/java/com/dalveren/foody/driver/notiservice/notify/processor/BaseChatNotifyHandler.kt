package com.dalveren.foody.driver.notiservice.notify.processor

import app.logging2.LogManager
import java.util.Collections
import notification.NotificationData

/**
 * Shows a system notification for a chat message once: a message id already shown (or none at
 * all) shows nothing.
 */
abstract class BaseChatNotifyHandler<T> : BaseNotificationHandler<T>() {

    private val shownIds: MutableSet<Long> = Collections.synchronizedSet(HashSet())

    abstract fun getNotificationId(notificationData: NotificationData<T>): Long?

    fun handle(notificationData: NotificationData<T>) {
        val uniqueId = getNotificationId(notificationData) ?: return
        if (!shownIds.add(uniqueId)) {
            LogManager.logWarning(TAG, DuplicateNotifyLog(uniqueId))
            return
        }
        LogManager.logWarning(TAG, ShowSysNotifyLog(uniqueId))
        showNotifyMessage(notificationData)
    }

    companion object {
        private const val TAG = "ChatNotifyHandler"
    }
}
