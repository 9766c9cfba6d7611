package com.dalveren.apm.filecache.service

import android.app.Application
import appstate.AppContextHolder
import com.dalveren.apm.filecache.service.clean.CleanStrategies
import com.dalveren.apm.filecache.service.clean.CleanStrategy
import com.dalveren.apm.filecache.service.path.PathProvider
import com.dalveren.luban.base.filecache.path.PathProviders
import com.dalveren.luban.base.filecache.strategy.CleanStrategyBuilder
import kotlinx.coroutines.Dispatchers
import storage.PersistentValueProvider
import com.dalveren.luban.base.filecache.service.FileCacheService as CacheRegistry

/**
 * The file cache under this package's name: its folders come from the one registry of cache
 * folders, which init starts (a later init of the registry is ignored).
 */
object FileCacheService {

    fun init(application: Application) {
        CacheRegistry.init(application, Dispatchers.IO, AppContextHolder.isDebug())
    }

    /**
     * The folder [name] (under the files dir when [keep], else the cache dir), cleaned by
     * [strategy]; the first fetch of a name fixes its settings.
     */
    fun fetch(
        name: String,
        keep: Boolean = false,
        pathProvider: PathProvider? = null,
        strategy: CleanStrategy = CleanStrategies.TEN_MB
    ): ICacheDir {
        val provider = pathProvider?.let {
            object : PersistentValueProvider {
                override fun provide(key: String, persist: Boolean) = it.provide(key, persist)
            }
        } ?: PathProviders.DEFAULT
        return CacheRegistry.getOrCreateDir(name, keep, provider, CleanStrategyBuilder.adapt(strategy))
    }
}
