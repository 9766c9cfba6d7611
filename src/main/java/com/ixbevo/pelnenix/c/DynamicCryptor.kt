package com.ixbevo.pelnenix.c

import android.content.Context
import android.util.Base64
import com.tencent.mmkv.MMKV
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Per-tag keys of the crypto SDK. Each tag gets a random 32-byte key on first use, kept in the SDK's
 * MMKV store; the outer key handed to callers is derived from it, so the internal one never leaves.
 */
class DynamicCryptor(context: Context) {
    private val storage: MMKV by lazy { MMKV.mmkvWithID("tk_dy", 2) }

    @Synchronized
    fun getKey(tag: String, type: KeyType): ByteArray {
        val name = "__dk_$tag"
        val stored = storage.getString(name, null)
        val internal = if (stored.isNullOrEmpty()) {
            ByteArray(32).also {
                SecureRandom().nextBytes(it)
                storage.edit().putString(name, Base64.encodeToString(it, Base64.NO_WRAP)).apply()
            }
        } else {
            Base64.decode(stored, Base64.NO_WRAP)
        }
        return when (type) {
            KeyType.INTERNAL_KEY -> internal
            KeyType.OUTER_KEY -> MessageDigest.getInstance("SHA-256").digest(internal + "outer".toByteArray())
        }
    }
}
