package information

import com.tencent.mmkv.MMKV

/**
 * Facts about this install (bundle versions, security flags, device fingerprint), kept in their
 * own MMKV store across launches.
 */
object InformationConfig {
    private val store by lazy { MMKV.mmkvWithID("information_config", MMKV.MULTI_PROCESS_MODE) }

    @JvmStatic
    fun get(): InformationConfig = this

    @JvmStatic
    fun getInstance(): InformationConfig = this

    fun putString(key: String, value: String?) {
        store.encode(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        store.encode(key, value)
    }
}
