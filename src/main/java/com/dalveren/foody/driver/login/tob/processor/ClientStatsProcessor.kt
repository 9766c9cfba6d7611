/*
 * Decodes client-stats replies from the extended core service and passes them to the shared
 * response handler. The base parser calls parse to get a request id and a message, then calls
 * onResponse, while commandId and getServiceId tell it which incoming frames belong here.
 */
package com.dalveren.foody.driver.login.tob.processor

import android.util.Pair
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import app.wire.PrefixedMessageParser

class ClientStatsProcessor : PrefixedMessageParser<ClientStatsResponse>() {
    /**
     * A null array gives length 0 through the elvis fallback, so the size read never fails.
     */
    override fun parse(data: ByteArray?): Pair<String, ClientStatsResponse> {
        val res = CoreServer.wire.parseFrom(
            data,
            0,
            data?.size ?: 0,
            ClientStatsResponse::class.java
        )
        return Pair(res.requestid, res)
    }

    override fun onResponse(requestId: String, data: ClientStatsResponse?) {
        RequestProcessorHelper.handleResponse(
            data?.requestid,
            data, { t -> t?.errcode }, { t -> t?.debug_msg }
        )
    }

    override fun commandId(): Int {
        return CommandExt.CMD_CLIENT_STATS.value
    }

    override fun getServiceId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }
}
