/*
 * Implements AnrModuleApi with no behavior: the unit methods do nothing, and every value-returning
 * method gives null or false, so callers must treat those results as absent.
 */
package app.anr2

import cache.CacheDirectory
import com.dalveren.luban.api.anr.AnrModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class NoopAnrModule : AnrModuleApi {
    override suspend fun reportExistsData(scene: String) {
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun cacheDir(): CacheDirectory? {
        return null
    }

    /**
     * Returns false whatever file, scene or event id is passed.
     */
    override fun reportAnrData(file: File?, scene: String, eventUUID: String): Boolean {
        return false
    }

    override fun reportAnrExtraData(eventUUID: String, file: File?, scene: String) {
    }

    override fun dumpAnrTrace(pathDir: String?, sufferfix: String): String? {
        return null
    }

    override fun getBuildId(fileName: String?, elfStartOffset: Long): String? {
        return null
    }
}
