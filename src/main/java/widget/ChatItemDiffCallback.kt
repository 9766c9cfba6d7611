package widget

import androidx.recyclerview.widget.DiffUtil
import im.message.ChatMessage

/**
 * Diffs the chat list: a message keeps its send time (clientTime) and type while its status,
 * server time and sequence change, so those two tell the same message; the rest is compared by
 * ChatMessage.equals.
 */
class ChatItemDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
    override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
        oldItem.clientTime == newItem.clientTime && oldItem.msgType == newItem.msgType

    override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
        oldItem == newItem
}
