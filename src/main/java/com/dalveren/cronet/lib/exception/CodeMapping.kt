/*
 * Turns a network failure into one integer code. parseException sends Cronet NetworkExceptions
 * through a fixed table of Cronet error codes, and sends every other exception to formatCode,
 * which picks an OriginCode constant by exception type. Both paths return a plain Int, so callers
 * compare it against OriginCode values or the 1002–1016 range.
 */
package com.dalveren.cronet.lib.exception

import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLProtocolException

import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

import org.chromium.net.NetworkException

object CodeMapping {

    // Subclasses are checked before their parent types
    private fun formatCode(e: Exception): Int {
        // For example, a PortUnreachableException, which is also a SocketException, yields 4
        // rather than 6. Any exception that matches no branch, including ones that are not I/O
        // errors, yields 16.
        return when (e) {
            is BindException -> OriginCode.BIND_EXCEPTION
            is ConnectException -> OriginCode.CONNECT_EXCEPTION
            is NoRouteToHostException -> OriginCode.NO_ROUTE_TO_HOST_EXCEPTION
            is PortUnreachableException -> OriginCode.PORT_UNREACHABLE_EXCEPTION
            is SocketException -> OriginCode.SOCKET_EXCEPTION
            is HttpRetryException -> OriginCode.HTTP_RETRY_EXCEPTION
            is ProtocolException -> OriginCode.PROTOCOL_EXCEPTION
            is SocketTimeoutException -> OriginCode.SOCKET_TIMEOUT_EXCEPTION
            is UnknownHostException -> OriginCode.UNKNOWN_HOST_EXCEPTION
            is UnknownServiceException -> OriginCode.UNKNOWN_SERVICE_EXCEPTION
            is ConnectionShutdownException -> OriginCode.CONNECT_SHUT_DOWN_EXCEPTION
            is StreamResetException -> OriginCode.STREAM_RESET_EXCEPTION
            is SSLHandshakeException -> OriginCode.SSL_HANDSHAKE_EXCEPTION
            is SSLKeyException -> OriginCode.SSL_KEY_EXCEPTION
            is SSLProtocolException -> OriginCode.SSL_PROTOCOL_EXCEPTION
            is SSLException -> OriginCode.SSL_EXCEPTION
            else -> OriginCode.UNKNOWN_IO_EXCEPTION
        }
    }

    fun parseException(exception: Exception): Int {
        return if (exception is NetworkException) {
            // Maps Cronet's network error codes to this library's codes
            when (exception.errorCode) {
                // Codes 1, 5 and 6 reuse the OriginCode values 8, 14 and 7. All other results are
                // 1002 or above, with 1016 for unknown codes, so they never overlap the 1–18
                // range.
                1 -> 8
                // Codes 2–4 and 7–11 map to 1000 plus the Cronet code, so a Cronet code of 9
                // becomes 1009.
                2 -> 1002
                3 -> 1003
                4 -> 1004
                5 -> 14
                6 -> 7
                7 -> 1007
                8 -> 1008
                9 -> 1009
                10 -> 1010
                11 -> 1011
                else -> 1016
            }
        } else {
            // Any other exception, including a Cronet exception that is not a NetworkException, is
            // classified by its JVM, OkHttp or SSL type alone.
            formatCode(exception)
        }
    }
}
