package tcp

import com.garena.tcpcore.exception.TCPError
import transport.OutgoingRequest

/**
 * A reply received on the core server link: its packet, and the link error (TCPError.NONE when it
 * arrived).
 */
class PageMonitorConfig(
    private val packet: OutgoingRequest?,
    private val error: TCPError
) {
    fun getRequestPacket(): OutgoingRequest? = packet

    fun getError(): TCPError = error
}
