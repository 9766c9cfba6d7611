package app.chat2

import app.chat.store.ChatMessageEntity
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.Command
import frame.CommandFrame
import okio.ByteString.Companion.toByteString
import tcp.TcpRequest

/**
 * Sends a stored chat message on the core-server link (CMD_CHAT_MSG) under the message's own
 * request id; the server answers with a ResponseCommon carrying the message id.
 */
class SendMessageRequest(private val msg: ChatMessageEntity) : TcpRequest() {

    override fun requestId(): String = msg.requestId

    override fun toFrame(): CommandFrame {
        val chatMsg = ChatMsg.Builder()
            .requestid(msg.requestId)
            .from_id(msg.fromUser)
            .to_id(msg.toUser)
            .msg_type(msg.type)
            .content(msg.content?.toByteString())
            .timestamp(msg.timestamp.toInt())
            .chatid(msg.chatId)
            .shopid(msg.shopId)
            .orderid(msg.orderId)
            .itemid(msg.itemId)
            .opt(msg.opt)
            .conversation_id(msg.conversationId)
            .biz_id(msg.bizId)
            .build()
        return CommandFrame(Command.CMD_CHAT_MSG.value, chatMsg.toByteArray())
    }
}
