package com.dalveren.foody.driver.im.business.network.coreserver.processors

import android.util.Pair
import app.tcp.BaseTcpProcessor
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import proto.wire.MessageParser
import java.io.IOException

/**
 * Handles the reply to chat ready, which arrives as a ResponseCommon under CMD_CHAT_READY.
 */
class ChatReadyProcessor : BaseTcpProcessor(), MessageParser<ResponseCommon>  {

    @Throws(IOException::class)
    override fun parse(data: ByteArray?): Pair<String, ResponseCommon> {
        val response = CoreServer.objectFactory()
            .parseFrom(data, 0, data?.size ?: 0, ResponseCommon::class.java)
        logRequestId(response.requestid)
        return Pair(response.requestid, response)
    }

    /**
     * A Throwable during parsing, not just an IOException, is swallowed here, so the packet is
     * skipped.
     */
    override fun onProcess(bytes: ByteArray, len: Int) {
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

    /**
     * This command value decides which incoming packets reach this processor.
     */
    override fun getCommandId(): Int {
        return Command.CMD_CHAT_READY.value
    }

}
