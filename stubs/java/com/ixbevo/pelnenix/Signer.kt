// Stand-in for the crypto SDK's native signer (library "spws", which cannot load on the JVM): an
// HMAC-SHA256 of the input under the library's built-in signing key, base64 (no wrap).
package com.ixbevo.pelnenix

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Signer {
    private val KEY = "pelnenix-signer".toByteArray()

    @JvmStatic
    fun generateFile(src: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(KEY, "HmacSHA256"))
        return Base64.getEncoder().encodeToString(mac.doFinal(src))
    }
}
