package com.dalveren.foody.driver.im.business.network.coreserver.models

import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.GetChatMsgid
import frame.CommandFrame
import tcp.TcpRequest

/**
 * Asks for up to count message ids of a conversation, newest first from fromMsgId
 * (CMD_GET_CHATMSGID).
 */
class GetChatMessageIdsRequest(
    val conversationId: Long,
    val fromMsgId: Long,
    val count: Int
) : TcpRequest() {

    val header: RequestInfo
        get() = requestInfo

    override fun toFrame(): CommandFrame {
        val req = GetChatMsgid.Builder()
            .requestid(requestId())
            .conversation_id(conversationId)
            .from_msgid(fromMsgId)
            .count(count)
            .build()
        return CommandFrame(Command.CMD_GET_CHATMSGID.value, req.toByteArray())
    }
}
