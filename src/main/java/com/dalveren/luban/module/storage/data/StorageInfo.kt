package com.dalveren.luban.module.storage.data

import app.config4.ExtraConfig
import app.config4.MonitorConfig
import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

/**
 * One collection of the storage monitor [bytes; -1 for a folder that isn't there]: the app's data folder and its
 * parts, the external cache, the HTTP caches, the image memory cache, and the configured paths ("path=bytes;...").
 */
data class StorageInfo(
    val eventType: Int = 1007,
    val dataSize: Long = 0,
    val filesSize: Long = 0,
    val cacheSize: Long = 0,
    val databasesSize: Long = 0,
    val sharedPrefsSize: Long = 0,
    val externalCacheSize: Long = 0,
    val httpCacheSize: Long = 0,
    val imageMemoryCacheSize: Long = 0,
    val imageMemoryCacheCount: Int = 0,
    val pathSizes: String = "",
) : EventInfo(MonitorEventType.STORAGE) {

    override val extraConfig: ExtraConfig?
        get() = MonitorConfig.storageMonitor
}
