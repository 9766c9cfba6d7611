/*
 * Provides a storage module in which every operation is inert. Setters, directory registration and
 * forced collection do nothing. The cache directory, lock and listener getters return null,
 * trimPath returns an empty string, and folder size is -1. The Glide memory cache listener it
 * hands out ignores all callbacks.
 */
package app.storage.cache

import com.dalveren.luban.api.storage.StorageModuleApi
import cache.CacheDirectory
import listener.StorageListener
import java.io.File
import java.util.concurrent.locks.Lock
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource

class StorageModuleImpl : StorageModuleApi {

    /**
     * Gives the non-null listener return type a value that discards every key and resource it is
     * told about.
     */
    class NoOpGlideMemoryCacheListener : GlideMemoryCacheListener {
        override fun onRemove(key: Key) {
        }
        override fun onEvict(key: Key) {
        }
        override fun onPut(key: Key, item: Resource<*>?) {
        }
    }

    override fun addHttpCacheDirs(dirs: List<File>) {
        // Do nothing
    }

    override fun cacheDir(): CacheDirectory? {
        return null
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun forceCollect() {
        // Do nothing
    }

    override fun getFolderDiskSize(folderPath: String): Long {
        // Any folder path gets -1, which differs from the 0 an empty folder could report, so
        // callers can tell no measurement apart.
        return -1
    }

    /**
     * A fresh no-op listener is built on each call, so successive calls never return the same
     * object.
     */
    override fun getGlideMemoryCacheListener(): GlideMemoryCacheListener = NoOpGlideMemoryCacheListener()

    override fun getListener(): StorageListener? {
        return null
    }

    override fun setListener(listener: StorageListener) {
        // Do nothing
    }

    override fun trimPath(fullPath: String): String {
        return ""
    }
}
