/*
 * Declares the contract an ANR module implements: an on-disk cache guarded by a lock, trace
 * dumping and several reporting calls. TestApi resolves an implementation and calls dumpAnrTrace
 * on it.
 */
package com.dalveren.luban.api.anr

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

interface AnrModuleApi {
    fun cacheDir(): CacheDirectory?

    fun dumpAnrTrace(pathDir: String?, sufferfix: String): String?

    fun fileLock(): Lock?

    fun getBuildId(fileName: String?, elfStartOffset: Long): String?

    fun reportAnrData(file: File?, scene: String, eventUUID: String): Boolean

    fun reportAnrExtraData(eventUUID: String, file: File?, scene: String)

    /**
     * Being suspend, this can only be called from a coroutine or another suspend function.
     */
    suspend fun reportExistsData(scene: String)
}
