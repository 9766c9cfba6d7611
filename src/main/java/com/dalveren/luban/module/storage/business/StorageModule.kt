package com.dalveren.luban.module.storage.business

import apm.config.ApmSwitches
import app.config4.MonitorConfig
import app.custom.factories.TaskModule
import app.storage.cache.GlideMemoryCacheListener
import app.task2.MonitoredTask
import app.task2.TaskProvider
import appstate.AppContextHolder
import cache.CacheDirectory
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.threads.DispatchType
import listener.StorageListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import com.bumptech.glide.load.Key as CacheKey
import com.bumptech.glide.load.engine.Resource as CacheItem

/**
 * The storage monitor's module: hands TaskManager the storage task under its toggle and config,
 * measures folders, and follows the image memory cache through its Glide listener.
 */
class StorageModule : StorageModuleApi, TaskModule {

    companion object {
        private const val TAG = "STORAGE_Module"
    }

    private val httpCacheDirs = CopyOnWriteArrayList<File>()

    private val lock = ReentrantLock()

    private var listener: StorageListener? = null

    /** The task TaskManager built from taskFactory; forceCollect runs its collection. */
    @Volatile
    private var task: StorageTask? = null

    /** The image memory cache's entries and their sizes [bytes], kept from the cache's callbacks. */
    internal val imageCacheEntries = ConcurrentHashMap<CacheKey, Int>()

    private val glideListener = object : GlideMemoryCacheListener {
        override fun onRemove(key: CacheKey) {
            imageCacheEntries.remove(key)
        }

        override fun onEvict(key: CacheKey) {
            imageCacheEntries.remove(key)
        }

        override fun onPut(key: CacheKey, item: CacheItem<*>?) {
            imageCacheEntries[key] = item?.size ?: 0
        }
    }

    override fun install() {
        LLog.info(TAG, "StorageModule install")
    }

    override fun taskFactory(): TaskProvider = object : TaskProvider {
        override val property = TaskProperty(
            "STORAGE",
            1,
            MonitorConfig.storageMonitor,
            ApmSwitches.storageMonitorOn,
            dispatchType = DispatchType.IO
        )

        override fun getTask(): MonitoredTask = StorageTask(property, this@StorageModule).also { task = it }
    }

    override fun addHttpCacheDirs(dirs: List<File>) {
        httpCacheDirs.addAllAbsent(dirs)
    }

    internal fun httpCacheDirs(): List<File> = httpCacheDirs

    override fun cacheDir(): CacheDirectory? = FileCacheService.getOrCreateDir("storage")

    override fun fileLock(): Lock = lock

    override fun forceCollect() {
        task?.collect() ?: LLog.info(TAG, "forceCollect: storage task not started")
    }

    /** The bytes of the files under [folderPath]; -1 when there is no such file or folder. */
    override fun getFolderDiskSize(folderPath: String): Long {
        val folder = File(folderPath)
        if (!folder.exists()) return -1
        return folder.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    override fun getGlideMemoryCacheListener(): GlideMemoryCacheListener = glideListener

    override fun getListener(): StorageListener? = listener

    override fun setListener(listener: StorageListener) {
        this.listener = listener
    }

    /** The path under the app's data folder (so no device-specific prefix is reported), else as given. */
    override fun trimPath(fullPath: String): String {
        val dataDir = AppContextHolder.get().applicationInfo.dataDir.trimEnd('/') + "/"
        return fullPath.removePrefix(dataDir)
    }
}
