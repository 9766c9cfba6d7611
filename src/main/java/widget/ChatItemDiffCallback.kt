package widget

import androidx.recyclerview.widget.DiffUtil
import im.message.ChatMessage

/**
 * Tells chat messages apart for the list's diff: a message sent from here keeps its request id
 * (extraData) from queueing to delivery; one without is known by its message id (createTime).
 */
class ChatItemDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
    override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
        if (oldItem.extraData.isNotEmpty()) oldItem.extraData == newItem.extraData
        else oldItem.createTime == newItem.createTime

    override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean = oldItem == newItem
}
