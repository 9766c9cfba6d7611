package app.network.filter

import transport.OutgoingRequest

/**
 * Sees (and may replace) each packet before it is written to the core server link.
 */
interface Interceptor {
    fun intercept(request: OutgoingRequest): OutgoingRequest
}
