/*
 * Wraps an existing CommandFrame in a new frame with command 188. Its payload is a 4-byte
 * little-endian header length, the serialized MessageHeader, a 4-byte little-endian data length
 * and then the data. The header comes from CoreServer settings and the original frame's command.
 * For long commands, the first two data bytes become the header's service id and command and are
 * dropped from the body. All encoding happens once in the constructor, and toByteArray only
 * returns the stored frame.
 */
package app.network.request

import android.util.Base64
import com.dalveren.app.network.CoreServer
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.coreserver.protocol.MessageHeader
import com.dalveren.protocol.coreserver.protocol.MessageType
import com.squareup.wire.Message
import frame.CommandFrame
import java.util.Locale
import transport.OutgoingRequest

class RequestPacket : OutgoingRequest {

    override val requestId: String?
    val message: Message<*, *>?
    val header: MessageHeader
    /**
     * The original frame as passed in; buildHeader and commandSummary read from it.
     */
    val packet: CommandFrame

    private val packetReadableString = StringBuilder()
    /**
     * The wrapped 188 frame that toByteArray returns, assigned at the end of the constructor.
     */
    private var tcpPacket: CommandFrame

    /**
     * Uses the frame's toString as the request id and attaches no parsed message.
     */
    constructor(packet: CommandFrame) : this(packet.toString(), null, packet)

    constructor(reqId: String?, parsedMessage: Message<*, *>?, orgPacket: CommandFrame) {
        this.requestId = reqId
        this.message = parsedMessage
        this.packet = orgPacket
        // packet must be assigned before this call because buildHeader reads its command and data.
        this.header = buildHeader()

        val headerBytes = buildHeader().toByteArray()
        val headerSizeBytes = encodeLength(headerBytes.size)

        val command = orgPacket.command
        val pushData = orgPacket.data

        // A long-command frame needs at least two data bytes, or copyOfRange here and the indexing
        // in buildHeader throw.
        val pushDataBytes: ByteArray?
        if (command == Command.CMD_LONG_CMD.value) {
            // Long commands carry service id and command in the first two bytes
            pushDataBytes = pushData.copyOfRange(2, orgPacket.data.size)
        } else {
            pushDataBytes = pushData
        }

        val pushDataSize = pushDataBytes?.size ?: 0
        val pushDataSizeBytes = encodeLength(pushDataSize)

        // Two 4-byte length prefixes: header length and data length
        val tcpPacketPayload = ByteArray(headerBytes.size + pushDataSize + 8)

        // Copy data
        for (i in headerSizeBytes.indices) tcpPacketPayload[i] = headerSizeBytes[i]
        // Example: a 10-byte header and 5 data bytes give a 23-byte payload, with indices 0–3 for
        // the header length, 4–13 for the header, 14–17 for the data length and 18–22 for the
        // data.
        for (index in headerSizeBytes.size until headerSizeBytes.size + headerBytes.size) {
            tcpPacketPayload[index] = headerBytes[index - headerSizeBytes.size]
        }
        for (index in headerSizeBytes.size + headerBytes.size until headerSizeBytes.size + headerBytes.size + pushDataSizeBytes.size) {
            tcpPacketPayload[index] = pushDataSizeBytes[index - (headerSizeBytes.size + headerBytes.size)]
        }
        if (pushDataSize > 0) {
            for (i in headerSizeBytes.size + headerBytes.size + pushDataSizeBytes.size until headerSizeBytes.size + headerBytes.size + pushDataSizeBytes.size + pushDataSize) {
                tcpPacketPayload[i] = pushDataBytes!![i - (headerSizeBytes.size + headerBytes.size + pushDataSizeBytes.size)]
            }
        }

        tcpPacket = CommandFrame(188, tcpPacketPayload)

        // The readable string is filled only if logging is enabled when the object is constructed.
        if (CoreServer.settings().isLogEnabled()) {
            packetReadableString.append("188")
                .append(", ").append(headerBytes.size)
                .append(", ").append(header.toString())
                .append(", ").append(pushDataSize)
                .append(", ").append(Base64.encodeToString(pushDataBytes, Base64.DEFAULT))
        }
    }

    fun buildHeader(): MessageHeader {
        val builder = MessageHeader.Builder()
            .app_type(CoreServer.settings().appType())
            .cmd(packet.command)
            .message_type(MessageType.MESSAGE_TYPE_REQUEST.value)
            .country_id(CoreServer.settings().countryCode().lowercase(Locale.getDefault()))

        // Replaces the cmd set above with the second data byte and takes the service id from the
        // first.
        if (packet.command == Command.CMD_LONG_CMD.value) {
            builder.extended_service(true)
                .service_id(packet.data[0].toInt())
                .cmd(packet.data[1].toInt())
        }

        return builder.build()
    }

    /**
     * Describes the original frame, including the two prefix bytes of a long command.
     */
    fun commandSummary(): String {
        return "${packet.command}, ${Base64.encodeToString(packet.data, Base64.DEFAULT)}"
    }

    override fun toByteArray(): ByteArray {
        return tcpPacket.toByteArray()
    }

    /**
     * Stays empty when logging was off during construction.
     */
    fun getReadableString(): String = packetReadableString.toString()

    // Helper method to convert an integer to a byte array in little-endian format
    fun encodeLength(intValue: Int): ByteArray {
        // Example: 300 (0x12C) encodes as 0x2C, 0x01, 0x00, 0x00.
        return byteArrayOf(
            (intValue and 0xff).toByte(),
            ((intValue and 0xff00) shr 8).toByte(),
            ((intValue and 0xff0000) shr 16).toByte(),
            ((intValue and -0x1000000) shr 24).toByte()
        )
    }

    companion object
}
