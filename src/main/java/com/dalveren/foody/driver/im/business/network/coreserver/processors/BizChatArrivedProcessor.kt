package com.dalveren.foody.driver.im.business.network.coreserver.processors

import android.util.Pair
import app.wire.PrefixedMessageParser
import com.dalveren.app.network.CoreServer
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID

/**
 * A chat message the server pushes on the extended service (CMD_BIZ_CHAT_ARRIVED); each one goes
 * to onArrived with the command it came under.
 */
class BizChatArrivedProcessor(
    private val onArrived: (cmd: Int, msg: ChatMsg) -> Unit
) : PrefixedMessageParser<ChatMsg>() {

    override fun parse(data: ByteArray?): Pair<String, ChatMsg> {
        val msg = CoreServer.wire.parseFrom(data, 0, data?.size ?: 0, ChatMsg::class.java)
        return Pair(msg.requestid ?: "", msg)
    }

    override fun onResponse(requestId: String, data: ChatMsg?) {
        data ?: return
        onArrived(commandId(), data)
    }

    override fun commandId(): Int = CommandExt.CMD_BIZ_CHAT_ARRIVED.value

    override fun getServiceId(): Int = ServerID.CORE_SERVER_EXT.value
}
