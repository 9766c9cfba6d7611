package tcp

import transport.OutgoingRequest

/**
 * A request as it was sent on the core server link: its packet and request id.
 */
interface CheckListener {
    fun getRequestPacket(): OutgoingRequest?

    fun requestId(): String
}
