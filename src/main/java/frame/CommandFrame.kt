package frame

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One packet of the core server link: a command and its data. On the wire it is the length of what
 * follows (4 bytes, little-endian), the command (1 byte) and the data.
 */
class CommandFrame(val command: Int, data: ByteArray?) {

    val data: ByteArray = data ?: ByteArray(0)

    fun toByteArray(): ByteArray {
        return ByteBuffer.allocate(5 + data.size)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(1 + data.size)
            .put(command.toByte())
            .put(data)
            .array()
    }
}
