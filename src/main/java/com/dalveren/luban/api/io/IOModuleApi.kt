/*
 * Declares an I/O monitoring module contract: it reports data, exposes a cache directory and lock,
 * and fans events out to registered listeners.
 */
package com.dalveren.luban.api.io

import cache.CacheDirectory
import iolistener.IOListener
import java.io.File
import java.util.concurrent.locks.Lock

interface IOModuleApi {
  suspend fun reportExistsData()
  fun reportWriteIOData(file: File?)
  fun fileLock(): Lock?
  fun cacheDir(): CacheDirectory?
  fun registerListener(listener: IOListener)
  fun unregisterListener(listener: IOListener)
  fun notifyEvent(type: Int, path: String)
}
