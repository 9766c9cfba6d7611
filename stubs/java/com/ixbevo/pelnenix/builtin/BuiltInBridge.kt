// Stand-in for the crypto SDK's native built-in-key bridge (library "spws", which cannot load on the
// JVM): a fixed set of built-in keys, AES-256-GCM through StandInCipher. With an index, mode 2 seals
// (the index is written as the first byte) and mode 1 opens; without one, mode 1 seals and mode 2
// opens with the first key, as the SDK's cipher calls it.
package com.ixbevo.pelnenix.builtin

import com.ixbevo.pelnenix.StandInCipher

object BuiltInBridge {
    private const val AVAILABLE = 8

    @JvmStatic
    fun getAvailable(): Int = AVAILABLE

    private fun key(index: Int): ByteArray {
        // 1001: WT_BUILT_IN_INVALID_INDEX
        if (index < 1 || index > AVAILABLE) throw Exception("1001")
        return "pelnenix-builtin-$index".toByteArray()
    }

    @JvmStatic
    fun process(index: Int, input: ByteArray, mode: Int): ByteArray = when (mode) {
        2 -> byteArrayOf(index.toByte()) + StandInCipher.seal(key(index), input)
        1 -> StandInCipher.open(key(index), input.copyOfRange(1, input.size))
        else -> throw Exception("2")
    }

    @JvmStatic
    fun process(input: ByteArray, mode: Int): ByteArray = when (mode) {
        1 -> StandInCipher.seal(key(1), input)
        2 -> StandInCipher.open(key(1), input)
        else -> throw Exception("2")
    }
}
