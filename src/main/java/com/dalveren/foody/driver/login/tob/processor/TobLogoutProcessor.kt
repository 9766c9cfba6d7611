/*
 * Decodes logout replies from the extended core service, keyed by the request id inside each
 * reply, and forwards them with their error code and debug message to the shared response handler.
 */
package com.dalveren.foody.driver.login.tob.processor

import android.util.Pair
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobLogout
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import app.wire.PrefixedMessageParser

class TobLogoutProcessor : PrefixedMessageParser<ResponseTobLogout>() {
    override fun parse(data: ByteArray?): Pair<String, ResponseTobLogout> {
        val res = CoreServer.wire.parseFrom(
            data,
            0,
            data?.size ?: 0,
            ResponseTobLogout::class.java
        )
        return Pair(res.requestid, res)
    }

    /**
     * The request id is read from the decoded reply, not from the requestId argument, and a null
     * reply passes null for the id and both extracted fields.
     */
    override fun onResponse(requestId: String, data: ResponseTobLogout?) {
        RequestProcessorHelper.handleResponse(
            data?.requestid,
            data, { t -> t?.errcode }, { t -> t?.debug_msg }
        )
    }

    override fun commandId(): Int {
        return CommandExt.CMD_TOB_LOGOUT.value
    }

    override fun getServiceId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }
}
