/*
 * Callback for unread count changes, which may be delivered on any thread.
 */
package app.notification

import androidx.annotation.AnyThread

interface UnreadCountListener {
    @AnyThread
    fun onUnreadCountChanged(count: Int)
}
