package app.chat.store

import com.dalveren.protocol.action.ChatMsg

/**
 * Turns a chat message from the core-server link into the row stored for it (status 0: delivered); its
 * timestamp comes in seconds and is stored in milliseconds, as the local ones are.
 */
object ChatMsgMapper {

    fun toEntity(msg: ChatMsg): ChatMessageEntity = ChatMessageEntity(
        messageId = msg.msgid ?: 0L,
        fromUser = msg.from_id ?: 0L,
        toUser = msg.to_id ?: 0L,
        content = msg.content?.toByteArray(),
        timestamp = (msg.timestamp?.toLong() ?: 0L) * 1000L,
        type = msg.msg_type ?: 0,
        shopId = msg.shopid ?: 0L,
        itemId = msg.itemid ?: 0L,
        orderId = msg.orderid ?: 0L,
        chatId = msg.chatid ?: 0L,
        status = 0,
        requestId = msg.requestid ?: "",
        opt = msg.opt ?: 0,
        conversationId = msg.conversation_id ?: 0L,
        bizId = msg.biz_id ?: -1,
    )
}
