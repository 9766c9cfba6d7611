/*
 * Allocates direct buffers in native byte order. Float buffers are views over a byte buffer of
 * four bytes per element.
 */
package app.graphics.buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

// one byte per element
fun byteBuffer(size: Int): ByteBuffer {
    val result = ByteBuffer.allocateDirect(size * 1).order(ByteOrder.nativeOrder())
    result.limit(result.capacity())
    return result
}

// four bytes per float
fun allocateFloats(size: Int): FloatBuffer {
    val bytes = byteBuffer(size * 4)
    return bytes.asFloatBuffer()
}
