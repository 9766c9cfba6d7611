/*
 * Turns get-chat-message replies into ResponseChatMsg objects. parse pairs each reply with its
 * request id and may throw IOException. onProcess decodes the first len bytes, returns quietly on
 * any failure, and routes the reply through RequestProcessorHelper.handleResponse.
 */
package com.dalveren.foody.driver.im.business.network.coreserver.processors

import android.util.Pair
import app.tcp.BaseTcpProcessor
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseChatMsg
import proto.wire.MessageParser
import java.io.IOException

class GetMsgProcessor : BaseTcpProcessor(), MessageParser<ResponseChatMsg>  {

    @Throws(IOException::class)
    override fun parse(data: ByteArray?): Pair<String, ResponseChatMsg> {
        // data?.size ?: 0 passes length 0 for a null array, so the size lookup itself cannot
        // throw.
        val response = CoreServer.objectFactory()
            .parseFrom(data, 0, data?.size ?: 0, ResponseChatMsg::class.java)
        logRequestId(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onProcess(bytes: ByteArray, len: Int) {
        val response = try {
            CoreServer.objectFactory().parseFrom(bytes, 0, len, ResponseChatMsg::class.java)
        } catch (ignore: Throwable) {
            null
        } ?: return

        RequestProcessorHelper.handleResponse<ResponseChatMsg>(
            response.requestid,
            response,
            { it.errcode },
            { it.requestid }
        )
    }

    /**
     * Ties this processor to CMD_GET_CHATMSG by returning that command's numeric value.
     */
    override fun getCommandId(): Int {
        return Command.CMD_GET_CHATMSG.value
    }

}
