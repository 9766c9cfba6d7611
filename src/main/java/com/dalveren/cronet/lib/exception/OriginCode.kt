/*
 * Holds the integer codes 1–18 that CodeMapping.formatCode returns by exception type, plus
 * CANCEL_EXCEPTION, which CronetRealInterceptor records when an OkHttp call is cancelled.
 * parseException also returns 7, 8 and 14 for some Cronet errors.
 */
package com.dalveren.cronet.lib.exception

object OriginCode {
    const val CONNECT_EXCEPTION = 1
    const val HTTP_RETRY_EXCEPTION = 2
    const val NO_ROUTE_TO_HOST_EXCEPTION = 3
    const val PORT_UNREACHABLE_EXCEPTION = 4
    const val PROTOCOL_EXCEPTION = 5
    const val SOCKET_EXCEPTION = 6
    const val SOCKET_TIMEOUT_EXCEPTION = 7
    const val UNKNOWN_HOST_EXCEPTION = 8
    const val UNKNOWN_SERVICE_EXCEPTION = 9
    const val SSL_EXCEPTION = 10
    const val SSL_HANDSHAKE_EXCEPTION = 11
    const val SSL_PROTOCOL_EXCEPTION = 12
    const val SSL_KEY_EXCEPTION = 13
    const val CONNECT_SHUT_DOWN_EXCEPTION = 14
    const val STREAM_RESET_EXCEPTION = 15
    const val UNKNOWN_IO_EXCEPTION = 16
    const val BIND_EXCEPTION = 17
    const val CANCEL_EXCEPTION = 18
}
