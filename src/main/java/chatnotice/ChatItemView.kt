/*
 * Contract for chat row views that draw a notification message.
 */
package chatnotice

import im.message.ChatNotificationMessage

interface ChatItemView {
    fun bind(data: ChatNotificationMessage)
}
