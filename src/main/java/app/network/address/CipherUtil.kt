package app.network.address

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts what the HTTP-DNS SDK stores (AES-GCM under a key made once per install and kept in
 * SpUtils); decrypt throws on text it did not make.
 */
object CipherUtil {
    private const val KEY = "CIPHER_KEY"

    private fun key(): SecretKeySpec {
        var stored = SpUtils.getString(KEY, "")
        if (stored.isEmpty()) {
            stored = Base64.encodeToString(ByteArray(16).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP)
            SpUtils.putString(KEY, stored)
        }
        return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
    }

    @JvmStatic
    fun encrypt(plain: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(encrypted: String): String {
        val data = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12))
    }
}
