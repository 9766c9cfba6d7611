/*
 * Builds the chat-ready request: the class holds the last connect time, last message id, two
 * opt-out flags and biz ids, and toFrame packs them into a ChatReady message sent under the
 * CMD_CHAT_READY command.
 */
package app.chat2

import com.dalveren.protocol.action.ChatReady
import com.dalveren.protocol.action.Command
import frame.CommandFrame
import tcp.TcpRequest

class ChatReadyCommand(
    val lastConnectTime:Int?,
    val lastMsgId:Long?,
    val noNeedChat:Boolean,
    val noNeedNoti:Boolean,
    val bizIds:List<Int>,
):TcpRequest() {
    override fun toFrame(): CommandFrame {
            // A null lastConnectTime or lastMsgId is sent as 0. The request id comes from the
            // current request context, so the frame carries that context's id.
            val command = ChatReady.Builder()
            .inapp_timestamp(lastConnectTime?:0)
            .last_msgid(lastMsgId?:0L)
            .no_need_chat(noNeedChat)
            .no_need_noti(noNeedNoti)
            .requestid(requestContext().requestId())
            .biz_ids(bizIds)
                .build().toByteArray()
        return CommandFrame(Command.CMD_CHAT_READY.value, command)
    }
}
