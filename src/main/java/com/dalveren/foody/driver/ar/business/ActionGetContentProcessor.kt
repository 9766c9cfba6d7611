/*
 * Decodes ResponseActionContentList messages for the CMD_ACTION_GET_CONTENT command. parse returns
 * the message paired with its request id. onProcess decodes an incoming frame and passes it to
 * RequestProcessorHelper.handleResponse, together with lambdas that read its error code and
 * request id.
 */
package com.dalveren.foody.driver.ar.business

import android.util.Pair
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseActionContentList
import proto.wire.MessageParser
import app.tcp.BaseTcpProcessor

class ActionGetContentProcessor : BaseTcpProcessor(), MessageParser<ResponseActionContentList> {

    override fun parse(data: ByteArray?): Pair<String, ResponseActionContentList> {
        // A null array is read as zero bytes, and any exception from parseFrom reaches the caller.
        val result = CoreServer.wire.parseFrom(
            data, 0, data?.size ?: 0, ResponseActionContentList::class.java
        )
        logRequestId(result.requestid)
        return Pair(result.requestid, result)
    }

    override fun onProcess(bytes: ByteArray?, len: Int) {
        // A frame that fails to decode becomes null and is dropped without reaching the handler.
        runCatching {
            CoreServer.wire.parseFrom(
                bytes, 0, len, ResponseActionContentList::class.java
            )
        }.getOrNull()?.let {
            RequestProcessorHelper.handleResponse(it.requestid, it, { resp -> resp.errcode }, { resp -> resp.requestid })
        }
    }

    override fun getCommandId() = Command.CMD_ACTION_GET_CONTENT.value

}
