package com.dalveren.luban.module.storage.business

import app.config4.MonitorConfig
import app.task2.TaskBase
import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.storage.data.StorageInfo
import com.dalveren.luban.module.storage.data.StoragePbInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.reporter_pb.PbReporter
import java.io.File
import kotlin.concurrent.withLock

/** Measures the app's folders and caches once the monitor starts (and on forceCollect) and reports them. */
internal class StorageTask(property: TaskProperty, private val module: StorageModule) : TaskBase(property) {

    override suspend fun run() {
        super.run()
        collect()
    }

    fun collect() {
        val context = AppContextHolder.get()
        val dataDir = File(context.applicationInfo.dataDir)
        val size = { folder: File? -> folder?.let { module.getFolderDiskSize(it.path) } ?: -1L }
        val config = property.config as MonitorConfig.StorageMonitor
        val info = module.fileLock().withLock {
            StorageInfo(
                dataSize = size(dataDir),
                filesSize = size(context.filesDir),
                cacheSize = size(context.cacheDir),
                databasesSize = size(context.getDatabasePath("storage").parentFile),
                sharedPrefsSize = size(File(dataDir, "shared_prefs")),
                externalCacheSize = size(context.externalCacheDir),
                httpCacheSize = module.httpCacheDirs().sumOf { size(it).coerceAtLeast(0) },
                imageMemoryCacheSize = module.imageCacheEntries.values.sumOf { it.toLong() },
                imageMemoryCacheCount = module.imageCacheEntries.size,
                // the configured paths, under the data folder unless absolute, as "path=bytes"
                pathSizes = config.monitorPaths.joinToString(";") { path ->
                    val file = File(path).let { if (it.isAbsolute) it else File(dataDir, path) }
                    "${module.trimPath(file.path)}=${size(file)}"
                },
            )
        }
        LLog.info(TAG, "collected: $info")
        PbReporter.report(StoragePbInfo(info), property.isToggleOn, calculatePriority())
    }

    companion object {
        private const val TAG = "STORAGE_Task"
    }
}
