// Stand-in for the crypto SDK's native key-exchange bridge (library "spws", which cannot load on the
// JVM). getLogByte makes a random seed; newFile seals it for the server with the configured public
// key, else the library's built-in one, the backend stand-in's gateway key (RSA/OAEP, base64 X.509);
// saveLog derives the session key from seed and salt and hands back its handle; formatLog seals
// (mode 2: the same input gives the same output, as the PIN re-entry compares them) or opens (mode 1).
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

    /** The gateway's exchange key built into the library (the backend stand-in holds its private half). */
    private const val BUILT_IN_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdoBapm1deYNrFcy/enMtmK3hqUzfbQpPe4Y8aYg2i5BCSKbw8ieZYgezuC62sobNtsQNiMQxHy5qweESzIA8bgTdJZd5YzAhPjPgRAzpZOlhsccRNWHK55jIQmFJ/DBI7gxfzvucHfSrL2LRzphu8li1VLoirM7lt08WTQjzcHwIDAQAB"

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
        val key = publicKey ?: BUILT_IN_KEY.toByteArray()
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
        keys[handle] = StandInCipher.sha256(seed, seedSalt)
        return handle
    }

    @JvmStatic
    fun formatLog(handle: Long, mode: Int, data: ByteArray): ByteArray {
        val key = keys[handle] ?: throw Exception("2002")
        return when (mode) {
            2 -> StandInCipher.seal(key, data, StandInCipher.sha256(key, data).copyOf(12))
            1 -> StandInCipher.open(key, data)
            else -> throw Exception("2007")
        }
    }
}
