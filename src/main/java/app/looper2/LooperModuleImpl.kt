/*
 * Implements LooperModuleApi with no behaviour. Both the lock and the cache directory come back
 * null, and message-queue dumps and ANR notifications are ignored.
 */
package app.looper2

import cache.CacheDirectory
import com.dalveren.luban.api.looper.LooperModuleApi
import java.util.concurrent.locks.Lock

class LooperModuleImpl : LooperModuleApi {

    override fun fileLock(): Lock? {
        return null
    }

    override fun cacheDir(): CacheDirectory? {
        return null
    }

    override fun dumpMessageQueue(folderPath: String?, dumpPending: Boolean, suffix: String, deadline: Long) {
        /** do nothing */
    }

    override fun onAnrDetected(anrFilePath: String?, deadline: Long) {
        /** do nothing */
    }
}
