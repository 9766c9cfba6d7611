/*
 * Implements the module API with no behavior: nothing is reported, no cache directory or lock is
 * provided, and the attribute report returns -1.
 */
package cyvivex

import com.dalveren.luban.api.cyvivex.CyviVexModuleApi
import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

class NoopCyviVexModule : CyviVexModuleApi {
    override fun cacheDir(): CacheDirectory? = null

    override fun fileLock(): Lock? = null

    override fun reportCyviVexData(file: File?, eventUUID: String) = Unit

    override fun reportDreAttributeInfo(): Int = -1

    override suspend fun reportExistsData() = Unit

    override fun collectAndReport(
        cyviVexData: String,
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String
    ) = Unit
}
