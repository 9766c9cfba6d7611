/*
 * Exposes static entry points that send byte arrays through the CryptoHub singleton's three paths:
 * a built-in indexed cipher, an exchange-key cipher whose key comes from a handshake run by
 * exchangeKey, and per-tag keys from DynamicCryptor. init must run first, because it loads the
 * native library, sets up MMKV and creates the exchange and dynamic cryptors that most methods
 * reach after checkInit. The exchange methods coordinate through the cryptor's latch, so
 * encryptByExchangeKey and decryptByExchangeKey wait while a handshake is in progress. Native
 * exceptions are rethrown as PelneNixException, with the error type taken from the exception
 * message.
 */
package app.crypto

import android.content.Context
import android.os.SystemClock
import app.codec.encodeBase64
import app.exchange.ExchangeKeyManager
import com.ixbevo.pelnenix.CryptoHub
import com.ixbevo.pelnenix.ExchangeCryptorEnv
import com.ixbevo.pelnenix.Signer
import com.ixbevo.pelnenix.builtin.BuiltInBridge
import com.ixbevo.pelnenix.c.DynamicCryptor
import com.ixbevo.pelnenix.c.KeyType
import com.ixbevo.pelnenix.d.BinaryRecord
import com.ixbevo.pelnenix.dynamic.DynamicBridge
import com.ixbevo.pelnenix.exception.PelneNixErrorType
import com.ixbevo.pelnenix.exception.PelneNixException
import com.ixbevo.pelnenix.exchange.ExchangeBridge
import com.tencent.mmkv.MMKV
import loader.NativeLoader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.Objects
import java.util.concurrent.CountDownLatch

/**
 * PelneNix 对外公开 API 的 Kotlin facade。
 *
 * 所有方法都先把 [CryptoHub] 单例取出来（[CryptoHub.get]），再操作它的各个子系统：
 * builtIn* 走内置加密，exchange* 走 [ExchangeKeyManager]，dynamic* 走 [DynamicCryptor]。
 *
 * 传给 native bridge 的模式参数：2 为加密，1 为解密。
 */
@Suppress("unused")
object CryptoFacade {

    /**
     * Empty input is returned as the same array without a native call. Otherwise
     * BuiltInBridge.process runs in mode 2 with the caller's index.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun builtInEncryptByIndex(index: Int, input: ByteArray): ByteArray? {
        CryptoHub.get().builtInCryptor
        // The index must lie in 1..getAvailable(). It is checked before the empty-input shortcut,
        // so a bad index fails even for empty input, with IllegalArgumentException rather than
        // PelneNixException.
        require(index >= 1 && index <= BuiltInBridge.getAvailable()) { "index invalid" }
        if (input.isEmpty()) {
            return input
        }
        return try {
            BuiltInBridge.process(index, input, 2)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
    }

    /**
     * Reverses encryptByExchangeKey. The checks run in this order: a parse failure gives
     * INVALID_LENGTH, a version other than 1 gives NOT_SUPPORT_ALGORITHM, an unknown uuid gives
     * KEY_NOT_EXISTS and a null payload gives INPUT_NULL. Only then is the payload decrypted with
     * mode 1.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun decryptByExchangeKey(src: ByteArray): ByteArray {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mExchangeCryptor
        // 等待正在进行的密钥交换完成
        if (cryptor.latch != null) {
            try {
                cryptor.latch!!.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Thread.currentThread().interrupt()
            }
        }
        val record = try {
            BinaryRecord(src)
        } catch (e: BinaryRecord.ParseException) {
            null
        } ?: throw PelneNixException(PelneNixErrorType.WT_COMMON_INVALID_LENGTH)
        val algorithm = record.version
        val uuid = record.uuid
        val data = record.payload
        if (algorithm != 1) {
            throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_NOT_SUPPORT_ALGORITHM)
        }
        // A record decrypts only while its uuid is still a key in keyHandles, and
        // switchExchangeCryptorEnv clears and reloads that map.
        val handle = cryptor.keyHandles[uuid]
            ?: throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_KEY_NOT_EXISTS)
        if (data == null) {
            throw PelneNixException(PelneNixErrorType.WT_COMMON_INPUT_NULL)
        }
        return try {
            ExchangeBridge.formatLog(handle, 1, data)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
    }

    /**
     * Uses the INTERNAL_KEY for the tag, and a null tag is treated as "", so both select the same
     * key. A null src is rejected before the key lookup.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun dynamicDecryptByTag(tag: String?, src: ByteArray?): ByteArray {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mDynamicCryptor
        val keyTag = tag ?: ""
        if (src == null) {
            throw PelneNixException(PelneNixErrorType.WT_COMMON_INPUT_NULL)
        }
        val key = cryptor.getKey(keyTag, KeyType.INTERNAL_KEY)
        return try {
            DynamicBridge.process(key, src, 1)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
    }

    /**
     * Mirrors dynamicDecryptByTag with mode 2 and the same INTERNAL_KEY lookup, so output made
     * here decrypts there with the same tag.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun dynamicEncryptByTag(tag: String?, src: ByteArray?): ByteArray {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mDynamicCryptor
        val keyTag = tag ?: ""
        if (src == null) {
            throw PelneNixException(PelneNixErrorType.WT_COMMON_INPUT_NULL)
        }
        val key = cryptor.getKey(keyTag, KeyType.INTERNAL_KEY)
        key.encodeBase64()
        return try {
            DynamicBridge.process(key, src, 2)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
    }

    /**
     * Encrypts with the handle of currentUuid and frames the result as one byte 1, a two-byte
     * big-endian config version, the UTF-8 uuid bytes, then the ciphertext. Example: version 3,
     * uuid "ab" and 4 ciphertext bytes give 01 00 03 61 62 followed by the 4 bytes, 9 bytes in
     * all. No length or separator is written for the uuid.
     */
    @JvmStatic
    @Throws(PelneNixException::class, IOException::class)
    fun encryptByExchangeKey(src: ByteArray): ByteArray {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mExchangeCryptor
        // 等待正在进行的密钥交换完成
        if (cryptor.latch != null) {
            try {
                cryptor.latch!!.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Thread.currentThread().interrupt()
            }
        }
        val uuid = cryptor.currentUuid
            ?: throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_KEY_NOT_EXISTS)
        val handle = cryptor.keyHandles[uuid]
            ?: throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_KEY_NOT_EXISTS)
        val encoded = try {
            ExchangeBridge.formatLog(handle, 2, src)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
        }
        // With no config the version is 1, and writeShort keeps only the low 16 bits of the value.
        val configVersion = cryptor.config?.version ?: 1
        val byteOut = ByteArrayOutputStream()
        // 依次写入：1（1 字节）、配置版本（2 字节）、uuid、密文
        return DataOutputStream(byteOut).use { output ->
            output.writeByte(1)
            output.writeShort(configVersion)
            output.write(uuid.toByteArray(Charsets.UTF_8))
            output.write(encoded)
            byteOut.toByteArray()
        }
    }

    /**
     * Holds the cryptor's monitor, so concurrent handshakes run one at a time. A fresh latch is
     * installed first, and the finally block counts it down even when a step throws, which
     * releases any waiting encrypt or decrypt calls. The seed from getLogByte becomes a request,
     * and handler.encode must return a non-empty response that decodes to the uuid.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun exchangeKey(handler: ByteEncoder) {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mExchangeCryptor
        synchronized(cryptor) {
            try {
                cryptor.latch = CountDownLatch(1)
                val seed = ExchangeBridge.getLogByte()
                    ?: throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_GENERATE_SEED_NULL)
                val request = try {
                    ExchangeBridge.newFile(seed)
                } catch (e: Exception) {
                    throw PelneNixException(PelneNixErrorType.fromMessage(e.message))
                }
                val response = handler.encode(request)
                if (response.isNullOrEmpty()) {
                    throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_GENERATE_UUID_EMPTY)
                }
                val bytes = response.toByteArray(Charset.forName("UTF-8"))
                val uuid = String(cryptor.decodeUuid(bytes), Charsets.UTF_8)
                // The seed is stored as a key only for a new uuid, but the seed and uuid are
                // persisted to storage in every successful case.
                if (cryptor.keyHandles[uuid] == null) {
                    cryptor.saveKey(uuid, seed)
                }
                cryptor.storage.saveKeyBytes(seed)
                cryptor.storage.saveUuid(uuid)
            } finally {
                cryptor.latch!!.countDown()
            }
        }
    }

    /**
     * Returns 0 before init, so 0 is distinguishable from the default of 1 used when no config is
     * set.
     */
    @JvmStatic
    fun getExchangeKeyConfigVersion(): Int {
        val hub = CryptoHub.get()
        return if (!hub.isInitialized) {
            0
        } else {
            hub.mExchangeCryptor.config?.version ?: 1
        }
    }

    /**
     * Like getExchangeKeyConfigVersion, this returns 0 until init has finished.
     */
    @JvmStatic
    fun getExchangeKeyProtocolVersion(): Int {
        val hub = CryptoHub.get()
        return if (!hub.isInitialized) {
            0
        } else {
            hub.mExchangeCryptor.protocolVersion
        }
    }

    /**
     * Returns the OUTER_KEY, which is a different KeyType from the INTERNAL_KEY the dynamic
     * encrypt and decrypt methods use. A null tag is read as "".
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun getSecretKeyBase64ByTag(tag: String?): String {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mDynamicCryptor
        return cryptor.getKey(tag ?: "", KeyType.OUTER_KEY).encodeBase64()
    }

    /**
     * Same lookup as getSecretKeyBase64ByTag, but returns the raw bytes.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun getSecretKeyByteArrayByTag(tag: String?): ByteArray {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mDynamicCryptor
        return cryptor.getKey(tag ?: "", KeyType.OUTER_KEY)
    }

    /**
     * Unlike the other wrappers, any failure from Signer.generateFile maps to
     * GENERATE_SIGNATURE_FAIL whatever its message.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun getSignature(src: ByteArray?): String {
        CryptoHub.get().checkInit()
        if (src == null) {
            throw PelneNixException(PelneNixErrorType.WT_COMMON_INPUT_NULL)
        }
        return try {
            Signer.generateFile(src)
        } catch (e: Exception) {
            throw PelneNixException(PelneNixErrorType.WT_GENERATE_SIGNATURE_FAIL)
        }
    }

    /**
     * Only the first call passes getAndSet and runs the setup. A later call returns at once, even
     * while the first is still inside the lock, so it can see isInitialized still false. The
     * native library is loaded before the cryptors are built, MMKV is initialized only if it has
     * no root directory yet, and isInitialized is set last.
     */
    @JvmStatic
    fun init(context: Context) {
        val hub = CryptoHub.get()
        val applicationContext = context.applicationContext
        if (!hub.initStarted.getAndSet(true)) {
            synchronized(hub.initLock) {
                SystemClock.elapsedRealtime()
                NativeLoader.loadLibrary(applicationContext, "spws")
                if (MMKV.getRootDir() == null) {
                    MMKV.initialize(applicationContext)
                }
                hub.mExchangeCryptor = ExchangeKeyManager(applicationContext)
                hub.mDynamicCryptor = DynamicCryptor(applicationContext)
                SystemClock.elapsedRealtime()
                hub.isInitialized = true
            }
        }
    }

    /**
     * Does nothing when the environment is unchanged. Otherwise it reinitializes the native
     * environment under a lock on ExchangeBridge, points storage at the new env, resets the
     * version, config, uuid and handles, then reloads them from storage. cryptor.env is assigned
     * last, so if any step throws, the swallowed exception leaves env at its old value and a later
     * call with the same env runs again.
     */
    @JvmStatic
    fun switchExchangeCryptorEnv(env: ExchangeCryptorEnv) {
        val hub = CryptoHub.get()
        hub.checkInit()
        val cryptor = hub.mExchangeCryptor
        try {
            Objects.toString(cryptor.env)
            Objects.toString(env)
            if (cryptor.env != env) {
                Objects.toString(env)
                synchronized(ExchangeBridge) {
                    ExchangeBridge.initEnv(env.envType)
                }
                cryptor.storage.env = env
                cryptor.protocolVersion = 1
                cryptor.config = null
                cryptor.currentUuid = null
                cryptor.keyHandles.clear()
                cryptor.loadStoredKeys()
                cryptor.loadStoredConfig()
                cryptor.env = env
                env.toString()
            }
        } catch (e: Exception) {
            // 切换失败时忽略异常
        }
    }

    /**
     * Delegates to the built-in cryptor; this facade makes no checkInit call here.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun builtInDecrypt(input: ByteArray): ByteArray? =
        CryptoHub.get().builtInCryptor.decrypt(input)

    /**
     * Delegates to the built-in cryptor, which picks the index.
     */
    @JvmStatic
    @Throws(PelneNixException::class)
    fun builtInEncryptByRandomIndex(input: ByteArray): ByteArray? =
        CryptoHub.get().builtInCryptor.encryptByRandomIndex(input)

    /**
     * Returns a fixed literal rather than reading it from the native library.
     */
    @JvmStatic
    fun getPelneNixVersion(): String = "1.1.4"

    /**
     * Delegates to the hub; this facade makes no checkInit call first.
     */
    @JvmStatic
    fun isExchangeKeyExists(): Boolean = CryptoHub.get().isExchangeKeyExists()

    /**
     * Forwards both values to the hub unchanged.
     */
    @JvmStatic
    fun setExchangeKeyConfig(algorithm: Int, config: String) =
        CryptoHub.get().setExchangeKeyConfig(algorithm, config)
}
