package com.ixbevo.pelnenix.builtin

import com.ixbevo.pelnenix.exception.PelneNixErrorType
import com.ixbevo.pelnenix.exception.PelneNixException
import java.util.Random

/**
 * Encryption with the keys built into the SDK. The first byte of a sealed value names the key
 * index it was sealed with, so decrypt needs no index.
 */
class BuiltInCryptor {
    @Throws(PelneNixException::class)
    fun encryptByRandomIndex(input: ByteArray): ByteArray? {
        if (input.isEmpty()) return input
        val index = Random().nextInt(BuiltInBridge.getAvailable()) + 1
        return try {
            BuiltInBridge.process(index, input, 2)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
    }

    @Throws(PelneNixException::class)
    fun decrypt(input: ByteArray): ByteArray? {
        if (input.isEmpty()) return input
        val index = input[0].toInt() and 0xFF
        return try {
            BuiltInBridge.process(index, input, 1)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
    }
}
