// Stand-in for the crypto SDK's native library "spws" (native code that cannot load on the JVM):
// the AES-256-GCM sealing that its bridges (BuiltInBridge, ExchangeBridge, DynamicBridge) share.
// A failure is thrown as an Exception whose message is the SDK's error code, as the native side does.
package com.ixbevo.pelnenix

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object StandInCipher {
    private const val IV_SIZE = 12

    fun sha256(vararg parts: ByteArray): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        parts.forEach { digest.update(it) }
        return digest.digest()
    }

    /** IV (random unless given), then the ciphertext with its tag. */
    fun seal(key: ByteArray, plain: ByteArray, iv: ByteArray = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(sha256(key), "AES"), GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(plain)
    }

    fun open(key: ByteArray, sealed: ByteArray): ByteArray {
        // 1: WT_COMMON_INVALID_LENGTH, 4: WT_COMMON_AES_CHECK_SUM_FAIL
        if (sealed.size < IV_SIZE + 16) throw Exception("1")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(sha256(key), "AES"),
            GCMParameterSpec(128, sealed.copyOfRange(0, IV_SIZE)))
        return try {
            cipher.doFinal(sealed, IV_SIZE, sealed.size - IV_SIZE)
        } catch (e: Exception) {
            throw Exception("4")
        }
    }
}
