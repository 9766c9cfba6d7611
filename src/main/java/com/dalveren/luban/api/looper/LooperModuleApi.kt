/*
 * Declares the looper monitor contract: access to the cache directory and lock, ANR notification
 * with a deadline, and dumping of the message queue.
 */
package com.dalveren.luban.api.looper

import cache.CacheDirectory
import java.util.concurrent.locks.Lock

interface LooperModuleApi {
  fun cacheDir(): CacheDirectory?
  fun fileLock(): Lock?
  fun onAnrDetected(anrFilePath: String?, deadline: Long)
  fun dumpMessageQueue(
    folderPath: String?,
    dumpPending: Boolean,
    suffix: String,
    deadline: Long
  )
}
