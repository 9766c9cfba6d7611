/*
 * Contract for turning a byte array into a string form.
 */
package app.crypto

interface ByteEncoder {
    fun encode(bytes: ByteArray): String
}
