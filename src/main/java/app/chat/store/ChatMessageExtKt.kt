/*
 * Decoding and type-check helpers for ChatMessageEntity.
 */
package app.chat.store

import com.dalveren.app.network.CoreServer
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatSendOption

fun ChatMessageEntity.toChatSendOption(): ChatSendOption {
    // A null or unparsable chat_send_opt falls back to an option with both cancel-order warning
    // flags false, so parse failures do not reach callers.
    return try {
        val chatSendOption = this.chatSendOption ?: throw IllegalArgumentException("sendOpt is null")
        CoreServer.instance.wire.parseFrom(chatSendOption, 0, chatSendOption.size, ChatSendOption::class.java)
    } catch (e: Exception) {
        ChatSendOption.Builder().force_send_cancelorder_warning(false)
            .comply_cancelorder_warning(false).build()
    }
}

fun ChatMessageEntity.isImageMessage(): Boolean {
    return this.type == ChatMessageType.MSG_TYPE_IMAGE.value
}

fun ChatMessageEntity.isTextMessage(): Boolean {
    return this.type == ChatMessageType.MSG_TYPE_TEXT.value
}
