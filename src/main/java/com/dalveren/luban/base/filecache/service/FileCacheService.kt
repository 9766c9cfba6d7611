/*
 * Keeps one process-wide registry of cache directories keyed by name, creating each entry on first
 * request and reusing it afterwards. init must run before getOrCreateDir, which checks the
 * initialized flag and throws if it is not set. Later init calls only log a warning. Every fetch,
 * whether it creates the entry or reuses it, calls onFetch on the returned directory.
 */
package com.dalveren.luban.base.filecache.service

import android.content.Context
import com.dalveren.luban.base.filecache.path.PathProviders
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import filecache2.TriggerStrategy
import cache.CacheDirectory
import kotlinx.coroutines.CoroutineDispatcher
import log2.Logger2
import storage.PersistentValueProvider
import java.util.concurrent.ConcurrentHashMap

object FileCacheService {
    internal lateinit var appContext: Context
    internal lateinit var ioDispatcher: CoroutineDispatcher
    private var logger: Logger2 = LLog.getLogger()

    @Volatile
    var initialized = false
        private set
    @Volatile
    var debugMode = false
        private set

    private val cache: ConcurrentHashMap<String, CacheDir> by lazy {
        ConcurrentHashMap()
    }

    fun init(appContext: Context,
             ioDispatcher: CoroutineDispatcher,
             isDebug: Boolean = false,
             logger: Logger2 = LLog.getLogger()) {
        // On a repeat call, the first context, dispatcher and debug flag stay in place. The logger
        // passed here writes the warning but is not installed.
        if (initialized) {
            logger.w("FileCacheService","Init multiple times by ${Thread.currentThread().name} at ${System.currentTimeMillis()}")
            return
        }
        debugMode = isDebug
        this.appContext = appContext
        this.ioDispatcher = ioDispatcher
        initialized = true
        setLogger(logger)
    }

    fun ensureInitialized(){
        // Throws when init has not run, because appContext and ioDispatcher are lateinit and would
        // fail on first read.
        if (!initialized) {
            throw RuntimeException("Please init FileCacheService first!")
        }
    }

    fun setLogger(logger: Logger2) {
        this.logger = logger
    }

    /**
     * Get or Create cache dir:[key]
     * @param key name of the cache dir
     * @param persist Determine if the directory needs persisted? Default false,non-persist.
     * @param pathProvider Provider the absolute path of the dir [key]
     * @param cleanStrategy Auto clean files strategy,default [CleanStrategies.TEN_MB]
     */
    fun getOrCreateDir(key: String,
                       persist: Boolean = false,
                       pathProvider: PersistentValueProvider = PathProviders.DEFAULT,
                       cleanStrategy: TriggerStrategy = CleanStrategies.TEN_MB): CacheDirectory {
        ensureInitialized()
        // Only the first call for a key uses persist, pathProvider and cleanStrategy; later calls
        // with other arguments get the stored entry unchanged. On a ConcurrentMap, getOrPut stores
        // one value per key, though two racing callers may each build a CacheDir.
        return cache.getOrPut(key){
            CacheDir(key, persist, pathProvider, cleanStrategy)
        }.apply { onFetch() }
    }
}
