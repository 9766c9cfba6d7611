package tcp

import app.network.request.RequestPacket
import app.server.RequestRegistry
import callback.ResponseCallback2
import com.dalveren.app.network.CoreServer
import com.squareup.wire.Message
import frame.CommandFrame
import transport.OutgoingRequest

/**
 * A request sent on the core server link. Its id is drawn once; the reply that carries it completes
 * the callback given to [send].
 */
abstract class TcpRequest : CheckListener {

    class RequestInfo(val requestId: String) {
        fun requestId(): String = requestId
    }

    val requestInfo: RequestInfo = RequestInfo(CoreServer.nextRequestId())

    private var packet: OutgoingRequest? = null

    /** The command and data of this request. */
    abstract fun toFrame(): CommandFrame

    fun requestContext(): RequestInfo = requestInfo

    fun requestInfo(): RequestInfo = requestInfo

    fun checkListener(): CheckListener = this

    override fun requestId(): String = requestInfo.requestId

    override fun getRequestPacket(): OutgoingRequest? = packet

    /** The packet written to the link: the frame wrapped with its header (see RequestPacket). */
    fun toPacket(): RequestPacket = RequestPacket(requestId(), null, toFrame()).also { packet = it }

    /**
     * Sends this request; the callback gets the reply, or the error when the link is down or the
     * reply does not come in time. Returns false when it could not be written.
     */
    fun send(callback: ResponseCallback2<out Message<*, *>>? = null): Boolean {
        if (callback != null) {
            @Suppress("UNCHECKED_CAST")
            RequestRegistry.register(requestId(), callback as ResponseCallback2<Message<*, *>>)
        }
        return CoreServer.send(this)
    }

    /** Logs one line about the link; the settings' logger gets every request and reply. */
    open fun log(message: String) {
        com.dalveren.app.util.log.CoreServerLogger.logVerbose(message)
    }
}
