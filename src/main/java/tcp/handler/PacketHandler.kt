package tcp.handler

/**
 * Receives the data of the core server packets of one command.
 */
interface PacketHandler {
    fun onReceive(data: ByteArray, length: Int)

    fun onReceiveString(stringPayload: ByteArray, command: Int)
}
