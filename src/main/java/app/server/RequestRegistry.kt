/*
 * Keeps concurrent maps from request ids to TcpRequest handlers and to response callbacks.
 * Registering an id again replaces its callback, and takeCallback removes the callback, so each
 * registration is returned at most once.
 */
package app.server

import com.squareup.wire.Message
import tcp.TcpRequest
import callback.ResponseCallback2
import java.util.concurrent.ConcurrentHashMap

object RequestRegistry {

    val handlers = ConcurrentHashMap<String, TcpRequest>()

    /** 维护 requestId 到回调的映射 */
    private val callbacks = ConcurrentHashMap<String, ResponseCallback2<Message<*, *>>>()

    fun register(requestId: String, callback: ResponseCallback2<Message<*, *>>) {
        callbacks[requestId] = callback
    }

    /** 通过 requestId 找到回调并移除 */
    fun takeCallback(requestId: String): ResponseCallback2<Message<*, *>>? {
        return callbacks.remove(requestId)
    }
}
