/*
 * Stores a uuid and an encrypted seed in an MMKV store, each under a key name suffixed with the
 * environment type so that different environments keep separate entries.
 */
package com.ixbevo.pelnenix.d

import android.content.Context
import app.codec.encodeBase64
import com.ixbevo.pelnenix.CryptoHub
import com.ixbevo.pelnenix.ExchangeCryptorEnv
import com.tencent.mmkv.MMKV
import java.nio.charset.Charset

class KeyStorage(context: Context, @JvmField var env: ExchangeCryptorEnv) {
    val storage: MMKV by lazy {
        MMKV.mmkvWithID("tk_ex", 2)
    }

    @Synchronized
    fun saveUuid(uuid: String) {
        storage.edit()
            .putString(uuidKeyName(), uuid.toByteArray(Charset.forName("UTF-8")).encodeBase64())
            .apply()
    }

    @Synchronized
    fun saveKeyBytes(bytes: ByteArray) {
        // The old seed is removed first, so if encryption throws, apply still commits the removal
        // and no seed remains.
        val editor = storage.edit().remove(seedKeyName())
        try {
            val encrypt = CryptoHub.get().cryptor().encrypt(bytes)
            editor.putString(seedKeyName(), encrypt.encodeBase64())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        editor.apply()
    }

    fun seedKeyName() = "__ss_" + env.envType

    fun uuidKeyName() = "__uu_" + env.envType
}
