/*
 * Identifies a chat message by conversation, message and business ids.
 */
package notification

data class ChatMsgData(
    val conversationId: Long,
    val msgId: Long,
    val bizId: Int
)
