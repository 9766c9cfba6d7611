/*
 * Declares the Java crash module contract: it gives access to the cache directory and file lock,
 * reports stored or extra crash data, and sends a synchronous report.
 */
package com.dalveren.luban.api.javacrash

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

interface JavaCrashModuleApi {
  fun cacheDir(): CacheDirectory?
  fun fileLock(): Lock?
  suspend fun reportExistsData(scene: String)
  fun reportJavaCrashExtraData(
    eventUUID: String,
    file: File?,
    scene: String
  )
  fun reportSync(file: File?, eventUUID: String): Boolean
  fun registTelleVia()
  fun finishMiddleActivity()

  fun reportProtectedException(t: Throwable)
}
