package tcp.handler

import java.util.concurrent.ConcurrentHashMap

/**
 * The requests sent on the core server link that wait for their reply, with the time they were
 * sent; a reply removes its request.
 */
class RequestTracker private constructor() {

    private val pending = ConcurrentHashMap<String, Long>()

    fun onRequest(requestId: String) {
        pending[requestId] = System.currentTimeMillis()
    }

    fun onResponse(requestId: String?) {
        requestId ?: return
        pending.remove(requestId)
    }

    fun isPending(requestId: String): Boolean = pending.containsKey(requestId)

    /** Removes and returns the ids sent before [deadlineMillis]. */
    fun takeExpired(deadlineMillis: Long): List<String> {
        val expired = pending.filterValues { it < deadlineMillis }.keys.toList()
        expired.forEach { pending.remove(it) }
        return expired
    }

    companion object {
        private val instance = RequestTracker()

        @JvmStatic
        fun getInstance(): RequestTracker = instance
    }
}
