package push

import com.dalveren.protocol.action.Notification

interface PushTarget {
    val type2: Int
        get() = 0

    fun onNotification(notification: Notification)

    /**
     * Null by default; implementations may override to supply a tag.
     */
    fun getTag(): String? = null
}
