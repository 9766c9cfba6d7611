/*
 * Handles replies to the get-chat-message-ids command, decoded as ResponseChatMsgid. parse returns
 * a Pair of request id and reply and propagates IOException. onProcess swallows decode failures
 * and forwards good replies, with their errcode and requestid extractors, to
 * RequestProcessorHelper.
 */
package com.dalveren.foody.driver.im.business.network.coreserver.processors

import android.util.Pair
import app.tcp.BaseTcpProcessor
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseChatMsgid
import proto.wire.MessageParser
import java.io.IOException

class GetMsgIdsProcessor : BaseTcpProcessor(), MessageParser<ResponseChatMsgid>  {
    @Throws(IOException::class)
    override fun parse(data: ByteArray?): Pair<String, ResponseChatMsgid> {
        val response = CoreServer.objectFactory()
            .parseFrom(data, 0, data?.size ?: 0, ResponseChatMsgid::class.java)
        // logRequestId runs only on this path, not in onProcess.
        logRequestId(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onProcess(bytes: ByteArray, len: Int) {
        // A failed decode yields null, and the Elvis return skips handleResponse entirely.
        val response = try {
            CoreServer.objectFactory().parseFrom(bytes, 0, len, ResponseChatMsgid::class.java)
        } catch (ignore: Throwable) {
            null
        } ?: return

        RequestProcessorHelper.handleResponse<ResponseChatMsgid>(
            response.requestid,
            response,
            { it.errcode },
            { it.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_GET_CHATMSGID.value
    }

}
