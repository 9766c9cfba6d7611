/*
 * Implements IOModuleApi with no behaviour. Listener, event and report calls do nothing, and both
 * the cache directory and the file lock come back null, so callers must handle absent values.
 */
package luban.io

import com.dalveren.luban.api.io.IOModuleApi
import cache.CacheDirectory
import iolistener.IOListener
import java.io.File
import java.util.concurrent.locks.Lock

class NoOpIoModule : IOModuleApi {
    override fun registerListener(listener: IOListener) {
    }

    override fun unregisterListener(listener: IOListener) {
    }

    override fun notifyEvent(type: Int, path: String) {
    }

    override fun cacheDir(): CacheDirectory? = null

    override suspend fun reportExistsData() {
    }

    override fun fileLock(): Lock? = null

    override fun reportWriteIOData(file: File?) {
    }
}
