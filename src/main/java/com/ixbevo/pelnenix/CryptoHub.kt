package com.ixbevo.pelnenix

import app.exchange.ExchangeKeyManager
import app.pelnenix.PelneNixCipher
import com.ixbevo.pelnenix.builtin.BuiltInCryptor
import com.ixbevo.pelnenix.c.DynamicCryptor
import com.ixbevo.pelnenix.e.Json
import com.ixbevo.pelnenix.exception.PelneNixErrorType
import com.ixbevo.pelnenix.exception.PelneNixException
import com.ixbevo.pelnenix.exchange.ExchangeBridge
import com.ixbevo.pelnenix.exchange.ExchangeKeyConfig
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The crypto SDK's process-wide state: the built-in cryptor, and (after CryptoFacade.init) the
 * exchange-key and dynamic-key cryptors.
 */
class CryptoHub private constructor() {
    val builtInCryptor = BuiltInCryptor()
    private val cipher = PelneNixCipher()
    val initStarted = AtomicBoolean(false)
    val initLock = Any()

    @Volatile
    var isInitialized = false

    lateinit var mExchangeCryptor: ExchangeKeyManager
    lateinit var mDynamicCryptor: DynamicCryptor

    fun cryptor(): PelneNixCipher = cipher

    @Throws(PelneNixException::class)
    fun checkInit() {
        if (!isInitialized) throw PelneNixException(PelneNixErrorType.WT_NOT_INIT)
    }

    /**
     * True once a key exchange has given the current environment a uuid whose key is loaded.
     */
    fun isExchangeKeyExists(): Boolean {
        if (!isInitialized) return false
        val cryptor = mExchangeCryptor
        val uuid = cryptor.currentUuid ?: return false
        return cryptor.keyHandles[uuid] != null
    }

    /**
     * Keeps the server's exchange config (JSON of ExchangeKeyConfig) for the current environment
     * and hands its public key and salt to the exchange bridge. algorithm is the protocol version.
     */
    @Throws(PelneNixException::class)
    fun setExchangeKeyConfig(algorithm: Int, config: String) {
        checkInit()
        val cryptor = mExchangeCryptor
        val parsed = try {
            Json.gson.fromJson(config, ExchangeKeyConfig::class.java)
        } catch (e: Exception) {
            null
        } ?: throw PelneNixException(PelneNixErrorType.WT_EXCHANGE_PUBLIC_KEY_INVALID)
        val envType = cryptor.storage.env.envType
        cryptor.storage.storage.edit()
            .putInt("__proto_v_$envType", algorithm)
            .putString("__exc_c_$envType", config)
            .apply()
        cryptor.protocolVersion = algorithm
        cryptor.config = parsed
        ExchangeBridge.setExC(parsed.publicKey.toByteArray(Charsets.UTF_8), parsed.seedSalt.toByteArray(Charsets.UTF_8))
    }

    companion object {
        private val holder = CryptoHub()

        @JvmStatic
        fun get(): CryptoHub = holder
    }
}
