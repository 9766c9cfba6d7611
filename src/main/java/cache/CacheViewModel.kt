package cache

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * What the live-chat page stores through the bridge: kept in memory for the app's run, and also
 * written to the disk cache when the page asks for it to persist.
 */
open class CacheViewModel(private val cache: CacheStore) {
    private val memory = ConcurrentHashMap<String, String>()

    open fun write(key: String?, data: String?, persist: Boolean) {
        if (key == null) return
        if (data == null) memory.remove(key) else memory[key] = data
        if (persist && data != null) {
            try {
                cache.put(key, data)
            } catch (_: IOException) {
                // The memory copy stays when the disk write fails.
            }
        }
    }
}
