/*
 * Wraps Fresco's image pipeline. One method builds the pipeline config with a main disk cache
 * config and an executor supplier, and the others forward cache eviction, clearing and lookups.
 * Every forwarding method first checks Fresco.hasBeenInitialized. Before initialization it does
 * nothing except log in debug builds, and both lookups report false. All of them share one message
 * supplier for that log line.
 */
package com.pellavio.android.image.impl

import android.content.Context
import android.net.Uri
import appstate.AppContextHolder
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import app.image.LuBanExecutorSupplier
import app.logging2.LogManager
import imaging.DiskCacheConfigSource

class MemoryManager {

    /**
     * instanciate config object to Fresco
     * */
    fun buildImagePipelineConfig(
        context: Context,
        cacheConfigSource: DiskCacheConfigSource,
    ): ImagePipelineConfig {
        val executorSupplier = LuBanExecutorSupplier()
        // The builder takes the application context from AppContextHolder.
        return ImagePipelineConfig.newBuilder(AppContextHolder.context)
            .setMainDiskCacheConfig(getDiskCacheConfig(cacheConfigSource))
            .setExecutorSupplier(executorSupplier)
            .build()
    }


    /**
     * setting for MainFileCache of Fresco
     * */
    fun getDiskCacheConfig(cacheConfigSource: DiskCacheConfigSource?): DiskCacheConfig {
        LogManager.logWarning("MemoryManager") { "getDiskCacheConfig() >>> config:\n" + null }
        // Returns Fresco's default disk cache settings for the application context.
        return DiskCacheConfig.newBuilder(AppContextHolder.context).build()
    }

    fun evictFromMemoryCache2(uri:Uri) {
        if (Fresco.hasBeenInitialized()) {
            // Removes the uri from the memory caches only; disk cache entries stay.
            Fresco.getImagePipeline().evictFromMemoryCache(uri)
        } else {
            if (AppContextHolder.isDebugEnabled) LogManager.logInfo("AsyncImageUtils", runOnFrescoInitialized)
        }

    }

    fun clearMemoryCaches2() {

        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches()
        } else {
            if (AppContextHolder.isDebugEnabled) LogManager.logInfo("AsyncImageUtils", runOnFrescoInitialized)
        }

    }

    fun clearDiskCaches2() {

        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearDiskCaches()
        } else {
            if (AppContextHolder.isDebugEnabled) LogManager.logInfo("AsyncImageUtils", runOnFrescoInitialized)
        }

    }

    fun isInDiskCache2(uri:Uri?) : Boolean {

        // isInDiskCache returns a DataSource whose result is null until the check completes, so
        // the answer waits for the check to finish.
        return if (Fresco.hasBeenInitialized()) {
            val dataSource = Fresco.getImagePipeline().isInDiskCache(uri)
            try {
                // Blocks the calling thread until the check finishes. A null final result, for
                // example from a failed check, compares unequal to true and gives false.
                DataSources.waitForFinalResult(dataSource) == true
            } finally {
                // Closed in finally so the data source is released even if waiting throws.
                dataSource.close()
            }
        } else {
            if (AppContextHolder.isDebugEnabled) LogManager.logInfo("AsyncImageUtils", runOnFrescoInitialized)
            false
        }
    }

    fun isInBitmapCache(uri:Uri?) : Boolean {

        return if (Fresco.hasBeenInitialized()) {
            // A synchronous memory lookup, with no data source to wait on or close.
            Fresco.getImagePipeline().isInBitmapMemoryCache(uri)

        } else {
            if (AppContextHolder.isDebugEnabled) LogManager.logInfo("AsyncImageUtils", runOnFrescoInitialized)
            false
        }

    }

    companion object

    /**
     * Message supplier shared by every skipped-call log line above.
     */
    private val runOnFrescoInitialized: () -> String = { "Fresco is not initialized yet; call skipped" }
}
