/*
 * Decodes token-login replies from the extended core service, returns them paired with their
 * request id, and forwards each to the shared response handler with its error code and a message.
 */
package com.dalveren.foody.driver.login.tob.processor

import android.util.Pair
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import app.wire.PrefixedMessageParser

class TobTokenLoginProcessor : PrefixedMessageParser<ResponseTobTokenLogin>() {
    override fun parse(data: ByteArray?): Pair<String, ResponseTobTokenLogin> {
        val res = CoreServer.wire.parseFrom(
            data,
            0,
            data?.size ?: 0,
            ResponseTobTokenLogin::class.java
        )
        return Pair(res.requestid, res)
    }

    /**
     * The message lambda prefers err_message and falls back to debug_msg only when err_message is
     * null, so a reply with both set reports err_message.
     */
    override fun onResponse(requestId: String, data: ResponseTobTokenLogin?) {
        RequestProcessorHelper.handleResponse(
            data?.requestid,
            data, { t -> t?.errcode }, { t -> t?.err_message ?: t?.debug_msg }
        )
    }

    override fun commandId(): Int {
        return CommandExt.CMD_TOB_TOKEN_LOGIN.value
    }

    override fun getServiceId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }
}
