/*
 * Declares the native crash module contract: cache directory, file lock, binary architecture
 * lookup, synchronous and deferred crash reporting, and a test crash trigger.
 */
package com.dalveren.luban.api.nativecrash

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

interface NativeCrashModuleApi {
  fun cacheDir(): CacheDirectory?
  fun fileLock(): Lock?
  fun getBinaryArch(): String?
  fun reportSync(file: File?, eventUUID: String): Boolean
  fun reportNativeCrashExtraData(
    eventUUID: String,
    file: File?,
    scene: String
  )
  suspend fun reportExistsData(scene: String)
  fun testNativeCrash()
}
