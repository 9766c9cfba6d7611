/*
 * Completes pending request callbacks, fetched from RequestRegistry by request id, using either a
 * decoded response or a transport error, and provides two shared ResponseCommon values built on
 * first access.
 */
package com.dalveren.app.network.processors.extended

import callback.ResponseCallback2
import com.garena.tcpcore.exception.TCPError
import com.dalveren.protocol.action.Errcode
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import errors.ErrorInfo
import app.server.RequestRegistry

object RequestProcessorHelper {

    /**
     * Completes the callback registered for [requestId]: an error when [data] is missing or carries
     * a non-OK error code, otherwise a success followed by [onSucceed].
     */
    fun <T : Message<*, *>> handleResponse(
        requestId: String?,
        data: T?,
        errorCodeParser: (T) -> Int?,
        errorMsgParser: (T) -> String?,
        onSucceed: ((T) -> Unit)? = null
    ) {
        if (requestId == null) {
            return
        }
        // When takeCallback yields null, the method returns without inspecting data and without
        // running onSucceed.
        val callback: ResponseCallback2<Message<*, *>> = RequestRegistry.takeCallback(requestId) ?: return
        if (data == null) {
            callback.onFailure(ErrorInfo(-200, "empty response"))
            return
        }
        val errorCode = errorCodeParser.invoke(data)
        // A missing code also counts as a failure: a null code is reported as
        // ErrorInfo(Errcode.UNKNOWN, message from errorMsgParser).
        if (errorCode == null || errorCode != Errcode.OK.value) {
            callback.onFailure(
                ErrorInfo(
                    errorCode ?: Errcode.UNKNOWN.value,
                    errorMsgParser.invoke(data)
                )
            )
            return
        }
        callback.onSuccess(data)
        // onSucceed runs only after the callback has received the success, and never on a failure
        // path.
        onSucceed?.invoke(data)
    }

    /**
     * Reports a transport error as an UNKNOWN-coded failure whose message embeds the error's
     * string form; if no callback is found, nothing happens.
     */
    fun failWithTcpError(requestId: String, tcpError: TCPError) {
        val callback: ResponseCallback2<Message<*, *>> = RequestRegistry.takeCallback(requestId) ?: return
        callback.onFailure(ErrorInfo(Errcode.UNKNOWN.value, "tcp error: $tcpError"))
    }

    /**
     * Built once on first access and then shared; no builder fields are set here, while
     * unknownResp below sets only the UNKNOWN error code.
     */
    @JvmStatic
    val emptyResp: ResponseCommon by lazy { ResponseCommon.Builder().build() }

    @JvmStatic
    val unknownResp: ResponseCommon by lazy { ResponseCommon.Builder().errcode(Errcode.UNKNOWN.value).build() }
}
