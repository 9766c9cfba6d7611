/*
 * Callback for a failed TCP request, given the request id and its TCPError.
 */
package tcp.callback

import com.garena.tcpcore.exception.TCPError

interface TcpErrorListener {
    fun onRequestError(requestId: String, error: TCPError)
}
