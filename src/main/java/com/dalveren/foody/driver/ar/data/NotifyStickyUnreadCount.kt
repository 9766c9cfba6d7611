/*
 * Passes the repository's unread count to the listener only when the sticky flag is set. Otherwise
 * the count is never read.
 */
package com.dalveren.foody.driver.ar.data

import app.notification.UnreadCountListener

suspend fun notifyStickyUnreadCount(
    isSticky: Boolean,
    observer: UnreadCountListener
) {
    if (isSticky) {
        observer.onUnreadCountChanged(
            ActionRequireRepository.getUnreadCount()
        )
    }
}
