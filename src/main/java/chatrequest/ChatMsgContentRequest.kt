package chatrequest

import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.GetChatMsg
import frame.CommandFrame
import tcp.TcpRequest

/**
 * Asks for the content of messages by id (CMD_GET_CHATMSG).
 */
class ChatMsgContentRequest(val msgIds: List<Long>) : TcpRequest() {

    override fun toFrame(): CommandFrame {
        val req = GetChatMsg.Builder()
            .requestid(requestId())
            .msgid(msgIds)
            .build()
        return CommandFrame(Command.CMD_GET_CHATMSG.value, req.toByteArray())
    }
}
