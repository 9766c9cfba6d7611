// Stand-in for the crypto SDK's native key-exchange bridge (library "spws", which cannot load on the
// JVM). getLogByte makes a random seed; newFile seals it for the server with the configured public
// key (RSA/OAEP, the key given base64 X.509); saveLog derives the session key from seed and salt and
// hands back its handle; formatLog seals (mode 2) or opens (mode 1) with a handle's key.
package com.ixbevo.pelnenix.exchange

import com.ixbevo.pelnenix.StandInCipher
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher

object ExchangeBridge {
    @Volatile
    private var envType = 0
    @Volatile
    private var publicKey: ByteArray? = null
    @Volatile
    private var seedSalt: ByteArray = ByteArray(0)
    private val keys = ConcurrentHashMap<Long, ByteArray>()
    private val nextHandle = AtomicLong(1)

    @JvmStatic
    fun initEnv(envType: Int) {
        this.envType = envType
    }

    @JvmStatic
    fun setExC(publicKey: ByteArray, seedSalt: ByteArray) {
        this.publicKey = publicKey
        this.seedSalt = seedSalt
    }

    @JvmStatic
    fun getLogByte(): ByteArray? = ByteArray(32).also { SecureRandom().nextBytes(it) }

    @JvmStatic
    fun newFile(seed: ByteArray): ByteArray {
        val key = publicKey ?: throw Exception("2004")
        val rsaKey = try {
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key)))
        } catch (e: Exception) {
            throw Exception("2004")
        }
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey)
        return try {
            cipher.doFinal(seed)
        } catch (e: Exception) {
            throw Exception("2003")
        }
    }

    @JvmStatic
    fun saveLog(seed: ByteArray): Long? {
        if (seed.isEmpty()) return null
        val handle = nextHandle.getAndIncrement()
        keys[handle] = StandInCipher.sha256(seed, seedSalt, byteArrayOf(envType.toByte()))
        return handle
    }

    @JvmStatic
    fun formatLog(handle: Long, mode: Int, data: ByteArray): ByteArray {
        val key = keys[handle] ?: throw Exception("2002")
        return when (mode) {
            2 -> StandInCipher.seal(key, data)
            1 -> StandInCipher.open(key, data)
            else -> throw Exception("2007")
        }
    }
}
