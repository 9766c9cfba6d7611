package com.dalveren.luban.api.storage

import app.storage.cache.GlideMemoryCacheListener
import cache.CacheDirectory
import listener.StorageListener
import java.io.File
import java.util.concurrent.locks.Lock

/** The storage monitor: sizes of the app's folders and caches, and the image memory cache. */
interface StorageModuleApi {
    fun addHttpCacheDirs(dirs: List<File>)

    fun cacheDir(): CacheDirectory?

    fun fileLock(): Lock?

    fun forceCollect()

    fun getFolderDiskSize(folderPath: String): Long

    fun getGlideMemoryCacheListener(): GlideMemoryCacheListener

    fun getListener(): StorageListener?

    fun setListener(listener: StorageListener)

    fun trimPath(fullPath: String): String
}
