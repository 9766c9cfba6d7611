/*
 * Decodes clear-chat replies as ResponseCommon. parse keys each reply by its request id and lets
 * decode errors escape. onProcess silently drops replies it cannot decode and hands the rest to
 * RequestProcessorHelper.handleResponse, together with extractors for errcode and requestid.
 */
package com.dalveren.foody.driver.im.business.network.coreserver.processors

import android.util.Pair
import app.tcp.BaseTcpProcessor
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import proto.wire.MessageParser
import java.io.IOException

class ClearChatMsgProcessor : BaseTcpProcessor(), MessageParser<ResponseCommon>  {

    @Throws(IOException::class)
    override fun parse(data: ByteArray?): Pair<String, ResponseCommon> {
        val response = CoreServer.objectFactory()
            .parseFrom(data, 0, data?.size ?: 0, ResponseCommon::class.java)
        logRequestId(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onProcess(bytes: ByteArray, len: Int) {
        // Only the first len bytes are read, and any Throwable, not just IOException, ends
        // processing with no log.
        val response = try {
            CoreServer.objectFactory().parseFrom(bytes, 0, len, ResponseCommon::class.java)
        } catch (ignore: Throwable) {
            null
        } ?: return

        RequestProcessorHelper.handleResponse<ResponseCommon>(
            response.requestid,
            response,
            { it.errcode },
            { it.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_CLEAR_CHAT_MSG.value
    }

}
