/*
 * A do-nothing JavaCrashModuleApi: reportSync always returns false, cacheDir and fileLock return
 * null, and every other method returns without doing anything, so code that uses it reports,
 * caches and locks nothing.
 */
package crash2

import cache.CacheDirectory
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class EmptyJavaCrashModuleApi : JavaCrashModuleApi {
    override fun reportSync(file: File?, eventUUID: String): Boolean {
        return false
    }

    override fun cacheDir(): CacheDirectory? {
        return null
    }

    override fun fileLock(): Lock? {
        return null
    }

    override suspend fun reportExistsData(scene: String) {
    }

    override fun finishMiddleActivity() {
    }

    override fun reportJavaCrashExtraData(eventUUID: String, file: File?, scene: String) {
    }

    override fun registTelleVia() {
    }

    override fun reportProtectedException(t: Throwable) {
    }
}
