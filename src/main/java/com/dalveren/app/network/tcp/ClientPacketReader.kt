/*
 * Reads one packet at a time from the stream passed to setInputStream, which must be called before
 * readPacket. A packet is a 4-byte version, a 1-byte compression field, a 4-byte header length
 * followed by the header, then a 4-byte body length followed by the body; all lengths are
 * little-endian. The header decides the command id, and a processor from ProcessorRegistry may
 * decode the body into a labelled RequestPacket. Any exception during a read is logged and
 * rethrown as ConnectionDroppedException.
 */
package com.dalveren.app.network.tcp

import com.garena.tcpcore.exception.ConnectionDroppedException
import com.dalveren.app.network.CoreServer
import com.dalveren.app.util.log.CoreServerLogger
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.coreserver.protocol.MessageHeader
import app.network.config.ErrorReporter
import app.network.config.ProcessorRegistry
import frame.CommandFrame
import transport.OutgoingRequest
import packets.PacketReader
import app.network.request.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketException
import javax.net.ssl.SSLException

class ClientPacketReader : PacketReader {

    private var inputStream: InputStream? = null

    override fun readPacket(): OutgoingRequest? {
        try {
            val versionInfo = readFully(4)
            val protocolVer = bytesToInt(versionInfo)
            // This byte is consumed so the header length that follows is read from the correct
            // position.
            val compressType = readFully(1)
            val hdrLen = bytesToInt(readFully(4))
            val header = readFully(hdrLen)?.let { parseHeader(it) }
            // A zero header length, or a stream that ends early, leaves header null and drops the
            // connection.
            if (header == null) {
                throw NonTcpHeaderException()
            }
            val commandId = (if (header.extended_service == true) {
                Command.CMD_LONG_CMD.getValue()
            } else {
                header.cmd
            }) and 0.inv()
            val protoLen = bytesToInt(readFully(4))
            // A zero body length makes readFully return null, so extended-service frames use an
            // empty array instead so the prefixing below can run.
            val protoData = if (protoLen == 0 && header.extended_service == true) ByteArray(0) else readFully(protoLen)
            val data = if (header.extended_service == true) {
                // add service id and command to the front
                val combined = ByteArray(protoData!!.size + 2)
                // Only the low byte of each id is kept (for example, service_id 0x105 becomes
                // 0x05), so combined is exactly two bytes longer than the body.
                combined[0] = (header.service_id.toInt() and 0xFF).toByte()
                combined[1] = (header.cmd.toInt() and 0xFF).toByte()
                protoData.copyInto(combined, 2)
                combined
            } else {
                protoData
            }
            val frame = CommandFrame(commandId, data)
            val processor = ProcessorRegistry.getTypedProcessor(commandId)
            // A missing processor, a null parse result, or an IOException while parsing all fall
            // back to a packet that holds only the raw frame.
            val reqPack = try {
                processor?.parse(data)?.run {
                    RequestPacket(
                        first,
                        second,
                        frame
                    )
                }
            } catch (e: IOException) {
                ErrorReporter.reportException(e, "CommandId $commandId")
                null
            } ?: RequestPacket(frame)
            return reqPack
        } catch (e: NonTcpHeaderException) {
            CoreServerLogger.logError(e)
            throw ConnectionDroppedException(e)
        } catch (e: SocketException) {
            CoreServerLogger.logError(e)
            throw ConnectionDroppedException(e)
        } catch (e: SSLException) {
            CoreServerLogger.logError(e)
            throw ConnectionDroppedException(e)
        } catch (e: Exception) {
            CoreServerLogger.logError(e)
            ErrorReporter.reportException(e)
            throw ConnectionDroppedException(e)
        }
    }

    /**
     * Byte i is shifted left by 8*i bits, so [0x10, 0x01, 0, 0] gives 0x0110 = 272, and a null
     * array gives 0.
     */
    fun bytesToInt(bytes: ByteArray?): Int {
        var n = 0
        bytes?.forEachIndexed { index, byte ->
            n = n or (byte.toUByte().toInt() shl (8 * index))
        }
        return n
    }

    /**
     * Returns null for a zero length or when the stream ends before len bytes arrive, and throws
     * for a negative length. For example, len 20000 is read through an 8192-byte buffer in at
     * least three reads.
     */
    fun readFully(len: Int): ByteArray? {
        if (len == 0) {
            return null
        }
        if (len < 0) {
            throw IOException("invalid length: $len")
        }
        var remain = len
        // grow the result with the bytes actually received instead of trusting the announced length
        val chunk = ByteArray(minOf(len, 8192))
        val output = ByteArrayOutputStream(chunk.size)
        while (remain > 0) {
            val readCount = inputStream!!.read(chunk, 0, minOf(remain, chunk.size))
            if (readCount <= 0) {
                return null
            }
            output.write(chunk, 0, readCount)
            remain -= readCount
        }
        return output.toByteArray()
    }

    fun parseHeader(data: ByteArray): MessageHeader {
        return CoreServer.wire.parseFrom(
            data, 0, data.size, MessageHeader::class.java
        )
    }

    override fun setInputStream(inputStream: InputStream) {
        this.inputStream = inputStream
    }

    inner class NonTcpHeaderException : Exception("fail to parse MessageHeader")
}
