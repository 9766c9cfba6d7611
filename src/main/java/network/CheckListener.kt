package network

import com.dalveren.app.network.CoreServer

/**
 * A new request id for a chat message: the message is stored under it and later sent on the
 * core-server link with it, so the server's reply finds the message again.
 */
class CheckListener {
    private val id: String = CoreServer.nextRequestId()

    fun asString(): String = id
}
