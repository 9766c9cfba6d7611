/*
 * A no-op NativeCrashModuleApi. Every member either does nothing or returns null or false, so
 * reportSync never reports success and no lock, cache directory or binary arch is provided.
 */
package app.nativecrash2

import cache.CacheDirectory
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

internal class NativeCrashModuleImpl : NativeCrashModuleApi {

    override fun testNativeCrash() {
        // do nothing
    }

    override fun fileLock(): Lock? = null

    override fun cacheDir(): CacheDirectory? = null

    override fun reportSync(file: File?, eventUUID: String): Boolean = false

    override fun reportNativeCrashExtraData(eventUUID: String, file: File?, scene: String) {
        // do nothing
    }

    override fun getBinaryArch(): String? = null

    override suspend fun reportExistsData(scene: String) {
        // do nothing
    }
}
