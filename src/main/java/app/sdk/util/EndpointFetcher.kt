package app.sdk.util

import android.util.Base64
import app.crypto.CryptoFacade
import java.security.MessageDigest

/**
 * The PIN as the gateway takes it: encrypted with the key exchanged with the gateway (base64), and,
 * in the regions that want it, first digested (transform: SHA-256, hex).
 */
object EndpointFetcher {
    @JvmStatic
    fun encrypt(pin: String): String =
        Base64.encodeToString(CryptoFacade.encryptByExchangeKey(pin.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    @JvmStatic
    fun transform(pin: String): String =
        MessageDigest.getInstance("SHA-256").digest(pin.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
