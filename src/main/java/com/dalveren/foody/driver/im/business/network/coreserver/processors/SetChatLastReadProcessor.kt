/*
 * Decodes set-chat-last-read replies as ResponseCommon. Unlike the other processors here, it logs
 * the request id on both paths. parse returns the id with the reply and lets IOException escape,
 * while onProcess logs the id and then forwards the reply to
 * RequestProcessorHelper.handleResponse.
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

class SetChatLastReadProcessor : BaseTcpProcessor(), MessageParser<ResponseCommon>  {

    @Throws(IOException::class)
    override fun parse(data: ByteArray?): Pair<String, ResponseCommon> {
        val response = CoreServer.objectFactory()
            .parseFrom(data, 0, data?.size ?: 0, ResponseCommon::class.java)
        logRequestId(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onProcess(bytes: ByteArray, len: Int) {
        // Any decode failure becomes null, and the Elvis return exits before logging, so failed
        // replies leave no trace.
        val response = try {
            CoreServer.objectFactory().parseFrom(bytes, 0, len, ResponseCommon::class.java)
        } catch (ignore: Throwable) {
            null
        } ?: return

        logRequestId(response.requestid)

        RequestProcessorHelper.handleResponse<ResponseCommon>(
            response.requestid,
            response,
            { it.errcode },
            { it.requestid }
        )
    }

    /**
     * Returns the numeric value of CMD_SET_CHAT_LAST_READ as this processor's command id.
     */
    override fun getCommandId(): Int {
        return Command.CMD_SET_CHAT_LAST_READ.value
    }

}
