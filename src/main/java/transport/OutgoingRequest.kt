package transport

/**
 * A packet of the core server link with the id of the request it belongs to (null when none).
 */
interface OutgoingRequest {
    val requestId: String?

    fun toByteArray(): ByteArray
}
