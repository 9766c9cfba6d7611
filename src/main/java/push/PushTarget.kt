package push

import com.dalveren.protocol.action.Notification

interface PushTarget {
    val type2: Int
        get() = 0

    /**
     * The notification code this target handles; type2 unless overridden. 0 means it goes by its tag.
     */
    val notiCode: Int
        get() = type2

    fun onNotification(notification: Notification)

    /**
     * Null by default; implementations may override to supply a tag.
     */
    val tag: String?
        get() = null
}
