/*
 * Turns a raw byte array into a version, mode, uuid and payload by running four reader objects
 * over one DataInputStream in a fixed order. Each reader first checks that enough bytes remain, so
 * input shorter than the fixed fields makes the constructor throw ParseException.
 */
package com.ixbevo.pelnenix.d

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import kotlin.experimental.and

/**
 * Layout: 1-byte version, 2-byte mode, 36-byte uuid, then the remaining bytes as payload.
 */
internal class BinaryRecord(rawData: ByteArray) {
    @JvmField
    var version = 1

    @JvmField
    var mode: Int = 1

    @JvmField
    var uuid: String = ""

    @JvmField
    var payload: ByteArray? = null

    init {
        DataInputStream(ByteArrayInputStream(rawData)).use { inputStream ->
            version = ByteReader.read(inputStream)
            mode = ShortReader.read(inputStream)
            uuid = StringReader.read(inputStream)
            payload = ByteArrayReader.read(inputStream)
        }
    }

    object ByteReader : FieldReader<Int>(Byte.SIZE_BYTES) {
        override fun parse(input: DataInputStream): Int {
            return input.readUnsignedByte()
        }
    }

    object ShortReader : FieldReader<Int>(Short.SIZE_BYTES) {
        override fun parse(input: DataInputStream): Int {
            return input.readUnsignedShort()
        }
    }

    /**
     * Decodes the 36 bytes as UTF-8 text.
     */
    object StringReader : FieldReader<String>(36) {
        override fun parse(input: DataInputStream): String {
            val bytes = ByteArray(36)
            input.read(bytes)
            return bytes.decodeToString()
        }
    }

    /**
     * Size 0 means the length check never fails, so a 39-byte input gives an empty payload, not
     * null.
     */
    object ByteArrayReader : FieldReader<ByteArray>(0) {
        override fun parse(input: DataInputStream): ByteArray {
            val bytes = ByteArray(input.available())
            input.readFully(bytes)
            return bytes
        }
    }

    abstract class FieldReader<T>(val size: Int) {
        fun read(input: DataInputStream): T {
            val available = input.available()
            // For example, ShortReader with one byte left sees 2 > 1 and throws before reading
            // anything.
            if (size > available) {
                throw ParseException("${this::class.java.simpleName} cannot parse it, " +
                        "need $size, but just left $available")
            }
            return parse(input)
        }

        abstract fun parse(input: DataInputStream): T
    }

    internal class ParseException(msg: String) : Exception(msg)

    internal companion object
}
