package app.exchange

import android.content.Context
import android.text.TextUtils
import app.codec.decodeBase64
import com.ixbevo.pelnenix.CryptoHub
import com.ixbevo.pelnenix.ExchangeCryptorEnv
import com.ixbevo.pelnenix.exception.PelneNixErrorType
import com.ixbevo.pelnenix.exception.PelneNixException
import com.ixbevo.pelnenix.exchange.ExchangeBridge
import com.ixbevo.pelnenix.exchange.ExchangeKeyConfig
import com.ixbevo.pelnenix.d.KeyStorage
import com.ixbevo.pelnenix.e.Json
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

class ExchangeKeyManager(context: Context) {

    @Volatile
    private var initLatch: CountDownLatch? = null

    /**
     * 从存储加载的交换密钥配置。
     */
    private var keyConfig: ExchangeKeyConfig? = null

    /**
     * uuid ➜ logId 映射缓存。
     */
    private val uuidToLogId: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * 上一次成功注册的 uuid。
     */
    private var lastUuid: String? = null

    private var env: ExchangeCryptorEnv = ExchangeCryptorEnv.RELEASE

    /**
     * env must stay declared above storage, because initializers run in order. Reassigning env
     * later does not rebuild storage.
     */
    private val storage = KeyStorage(context, env)

    private var protoVersion = 1

    init {
        // The config is loaded and handed to ExchangeBridge before the seed is re-registered
        // through ExchangeBridge.saveLog.
        loadKeyConfig()
        loadSeed()
    }

    companion object {
        private const val TAG = "b"
    }

    /**
     * 启动时恢复：从存储解密 seed 并读取 uuid，二者都存在时重新注册密钥。
     */
    fun loadSeed() {
        // A missing seed reads as empty and skips decryption. A decode or decrypt failure leaves
        // seedBytes null, so no registration happens.
        val encodedSeed = storage.getStorage().getString(storage.seedKeyName(), "") ?: ""
        var seedBytes: ByteArray? = null
        if (encodedSeed.isNotEmpty()) {
            // decrypt seed
            seedBytes = try {
                val decodedSeed = decodeBase64(encodedSeed)
                CryptoHub.instance().cryptor().decrypt(decodedSeed)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val encodedId = storage.getStorage().getString(storage.uuidKeyName(), "") ?: ""
        val uuid = String(decodeBase64(encodedId))
        // Registration needs both a decrypted seed and a non-empty uuid.
        if (seedBytes != null && !TextUtils.isEmpty(uuid)) {
            try {
                registerKey(uuid, seedBytes)
            } catch (e: Exception) {
                // This clears any earlier uuid and swallows the error, so construction still
                // succeeds.
                lastUuid = null
                e.printStackTrace()
            }
        }
    }

    /**
     * 用 seed 注册密钥，并记录 uuid 与 logId 的绑定。
     */
    @Throws(PelneNixException::class)
    fun registerKey(uuid: String, seed: ByteArray?) {
        // A null seed and a null logId both end in WT_EXCHANGE_GENERATE_KEY_FAIL. An exception
        // from saveLog is rethrown with a type taken from its message.
        val logId = if (seed == null) null else {
            try {
                ExchangeBridge.saveLog(seed)
            } catch (e: Exception) {
                throw PelneNixException(
                    PelneNixErrorType.fromMessage(e.message)
                )
            }
        }
        if (logId == null) {
            throw PelneNixException(
                PelneNixErrorType.WT_EXCHANGE_GENERATE_KEY_FAIL
            )
        }
        // 保存uuid和logId
        uuidToLogId[uuid] = logId
        // This is set only after the logId is stored. Registering the same uuid again overwrites
        // its logId.
        lastUuid = uuid
    }

    /**
     * 从存储加载交换配置；协议版本受支持时将其设置到 ExchangeBridge。
     */
    fun loadKeyConfig() {
        // The keys carry the env type, so each env keeps its own version and config. A missing
        // version counts as 1.
        protoVersion = storage.getStorage().getInt("__proto_v_${storage.env.envType}", 1)
        // For an unsupported version, keyConfig stays null and setExC is never called.
        if (!BenefitConfig.isSupported(protoVersion)) return
        val cached = storage.getStorage().getString("__exc_c_${storage.env.envType}", null)
        if (cached != null) {
            // Malformed JSON yields null, which clears keyConfig and skips setExC.
            val config = try {
                Json.gson.fromJson(cached, ExchangeKeyConfig::class.java)
            } catch (_: Exception) {
                null
            }
            keyConfig = config
            config?.let {
                ExchangeBridge.setExC(
                    it.publicKey.toByteArray(Charsets.UTF_8),
                    it.seedSalt.toByteArray(Charsets.UTF_8)
                )
            }
        }
    }

    /**
     * 规范为 36 字节：不足时右侧补 0；超出时截取前 36 字节。
     */
    fun normalizeTo36(uuid: ByteArray): ByteArray {
        // A 36-byte input is returned as the same array. A 30-byte input keeps bytes 0 to 29 and
        // zero-fills 30 to 35. A 40-byte input keeps bytes 0 to 35.
        if (uuid.size == 36) return uuid
        val need = 36 - uuid.size
        return if (need > 0) {
            ByteArray(36) { i ->
                if (i < uuid.size) uuid[i] else 0
            }
        } else {
            uuid.copyOfRange(0, 36)
        }
    }
}
