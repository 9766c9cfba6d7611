/*
 * Turns an exception into an integer code through an extension property, testing one type per
 * branch in a fixed order and returning 16 when no branch matches.
 */
package net.quavotia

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

/**
 * Maps a network failure to its numeric error code; subclasses are checked before their parents.
 */
object ErrorCodeMapper {
    /**
     * The first matching branch wins. ConnectException, BindException, NoRouteToHostException and
     * PortUnreachableException all extend SocketException, so they are tested before it; a
     * ConnectException therefore yields 1, not 6.
     */
    val Exception.toErrorCode: Int
        get() {
            return if (this is BindException) {
                17
            } else if (this is ConnectException) {
                1
            } else if (this is NoRouteToHostException) {
                3
            } else if (this is PortUnreachableException) {
                4
            } else if (this is SocketException) {
                6
            } else if (this is HttpRetryException) {
                2
            } else if (this is ProtocolException) {
                5
            } else if (this is SocketTimeoutException) {
                // SocketTimeoutException extends InterruptedIOException rather than
                // SocketException, so it passes the SocketException branch above and reaches this
                // one, yielding 7.
                7
            } else if (this is UnknownHostException) {
                8
            } else if (this is UnknownServiceException) {
                9
            } else if (
                this is ConnectionShutdownException
            ) {
                14
            } else if (
                this is StreamResetException
            ) {
                15
            } else if (this is SSLHandshakeException) {
                11
            } else if (this is SSLKeyException) {
                13
            } else if (this is SSLProtocolException) {
                12
            } else if (this is SSLException) {
                // Only a plain SSLException, or a subclass other than the three tested above, gets
                // this code.
                10
            } else 16
        }
}
