/*
 * Restores exchange key state when constructed and registers keys from seeds. The init block first
 * reads the stored protocol version and config, handing the config's key material to
 * ExchangeBridge. It then decrypts the stored seed and registers it under the stored uuid. saveKey
 * turns a seed into a logId through ExchangeBridge.saveLog and records it in keyHandles and
 * currentUuid, which every caller of the instance shares.
 */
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
    var latch: CountDownLatch? = null

    /**
     * 从存储加载的交换密钥配置。
     */
    var config: ExchangeKeyConfig? = null

    /**
     * uuid ➜ logId 映射缓存。
     */
    val keyHandles: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * 上一次成功注册的 uuid。
     */
    var currentUuid: String? = null

    var env: ExchangeCryptorEnv = ExchangeCryptorEnv.RELEASE

    /**
     * Built while env still holds RELEASE, and never rebuilt if env is assigned later.
     * loadStoredConfig keys its reads by storage.env, not by env.
     */
    val storage = KeyStorage(context, env)

    var protocolVersion = 1

    /**
     * Runs after the property initializers above, so storage already exists when both loads read
     * from it.
     */
    init {
        loadStoredConfig()
        loadStoredKeys()
    }

    companion object {
        private const val TAG = "b"
    }

    /**
     * 启动时恢复：从存储解密 seed 并读取 uuid，二者都存在时重新注册密钥。
     */
    fun loadStoredKeys() {
        val encodedSeed = storage.storage.getString(storage.seedKeyName(), "") ?: ""
        var seedBytes: ByteArray? = null
        if (encodedSeed.isNotEmpty()) {
            // decrypt seed
            seedBytes = try {
                val decodedSeed = encodedSeed.decodeBase64()
                CryptoHub.get().cryptor().decrypt(decodedSeed)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val encodedId = storage.storage.getString(storage.uuidKeyName(), "") ?: ""
        val uuid = String(encodedId.decodeBase64())
        if (seedBytes != null && !TextUtils.isEmpty(uuid)) {
            try {
                saveKey(uuid, seedBytes)
            } catch (e: Exception) {
                // saveKey writes keyHandles only after it has a logId, so a failure leaves the map
                // as it was. Only currentUuid is cleared here.
                currentUuid = null
                e.printStackTrace()
            }
        }
    }

    /**
     * 用 seed 注册密钥，并记录 uuid 与 logId 的绑定。
     */
    @Throws(PelneNixException::class)
    fun saveKey(uuid: String, seed: ByteArray?) {
        // A null seed skips saveLog and fails the null check below. Any saveLog exception is
        // rethrown as a PelneNixException whose type comes from the exception's message.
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
        keyHandles[uuid] = logId
        currentUuid = uuid
    }

    /**
     * 从存储加载交换配置；协议版本受支持时将其设置到 ExchangeBridge。
     */
    fun loadStoredConfig() {
        // The version is stored per env type. When no value is stored, it stays 1.
        protocolVersion = storage.storage.getInt("__proto_v_${storage.env.envType}", 1)
        // For an unsupported version, config stays null and setExC is never called.
        if (!BenefitConfig.isSupported(protocolVersion)) return
        val cached = storage.storage.getString("__exc_c_${storage.env.envType}", null)
        if (cached != null) {
            val config = try {
                Json.gson.fromJson(cached, ExchangeKeyConfig::class.java)
            } catch (_: Exception) {
                null
            }
            // Assigned even when parsing fails, so a bad cached string sets config to null.
            this.config = config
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
    fun decodeUuid(uuid: ByteArray): ByteArray {
        // Example: 20 bytes give need 16, so bytes 0 to 19 are copied and bytes 20 to 35 are zero.
        // 40 bytes give need -4, so the first 36 are kept. A 36-byte input is returned as the same
        // array.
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
