package packets

import java.io.InputStream
import transport.OutgoingRequest

/**
 * Reads the core server link's packets one by one from the connection's input stream.
 */
interface PacketReader {
    fun setInputStream(inputStream: InputStream)

    /** Blocks until a whole packet is read; throws when the stream can no longer be read. */
    fun readPacket(): OutgoingRequest?
}
