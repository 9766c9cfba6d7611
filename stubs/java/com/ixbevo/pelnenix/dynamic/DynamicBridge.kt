// Stand-in for the crypto SDK's native dynamic-key bridge (library "spws", which cannot load on the
// JVM): AES-256-GCM with the caller's key through StandInCipher; mode 2 seals, mode 1 opens.
package com.ixbevo.pelnenix.dynamic

import com.ixbevo.pelnenix.StandInCipher

object DynamicBridge {
    @JvmStatic
    fun process(key: ByteArray, src: ByteArray, mode: Int): ByteArray = when (mode) {
        2 -> StandInCipher.seal(key, src)
        1 -> StandInCipher.open(key, src)
        else -> throw Exception("2")
    }
}
