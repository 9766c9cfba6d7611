/*
 * Decodes ResponseActionIdList messages for the CMD_ACTION_GET_IDLIST command through
 * CoreServer.wire. parse returns the request id paired with the message. onProcess hands a decoded
 * frame to RequestProcessorHelper.handleResponse, with lambdas that read its error code and
 * request id.
 */
package com.dalveren.foody.driver.ar.business

import android.util.Pair
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseActionIdList
import proto.wire.MessageParser
import app.tcp.BaseTcpProcessor

class ActionGetIDProcessor : BaseTcpProcessor(), MessageParser<ResponseActionIdList> {

    override fun parse(data: ByteArray?): Pair<String, ResponseActionIdList> {
        // Null data is read as zero bytes, and decode failures are not caught here.
        val result = CoreServer.wire
            .parseFrom(data, 0, data?.size ?: 0, ResponseActionIdList::class.java)
        logRequestId(result.requestid)
        return Pair(result.requestid, result)
    }

    override fun onProcess(bytes: ByteArray?, len: Int) {
        // Unlike parse, decode failures are swallowed here, so a malformed frame is silently
        // ignored.
        runCatching {
            CoreServer.wire.parseFrom(
                bytes, 0, len, ResponseActionIdList::class.java
            )
        }.getOrNull()?.let {
            RequestProcessorHelper.handleResponse(it.requestid, it, { resp -> resp.errcode }, { resp -> resp.requestid })
        }
    }

    override fun getCommandId() = Command.CMD_ACTION_GET_IDLIST.value

}
