/*
 * Closeable source that fills a caller's byte array, returning an Int.
 */
package app.io.stream

import java.io.Closeable

interface ByteStreamReader : Closeable {
    @Throws(Exception::class)
    fun read(byteArray: ByteArray): Int
}
