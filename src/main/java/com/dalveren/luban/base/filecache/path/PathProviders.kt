/*
 * Resolves directory paths for cache keys. DEFAULT uses the files root when persist is true and
 * the cache root otherwise, then appends the key with trailing separators. Each root tries the
 * external directory first and falls back to the internal one when that lookup throws or yields
 * null. provide reads the application context from FileCacheService on every call.
 */
package com.dalveren.luban.base.filecache.path

import android.content.Context
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.logger.LLog
import storage.PersistentValueProvider
import filecache.withTrailingSeparator
import java.io.File

object PathProviders {
    val instance get() = this
    /**
     * Lazy, so the anonymous provider is created on first access and then reused.
     */
    val DEFAULT: PersistentValueProvider by lazy {
        object : PersistentValueProvider {
            override fun provide(key: String, persist: Boolean): String {
                val context = FileCacheService.appContext
                // persistent entries live under the files dir, the rest under the cache dir
                val rootDir = if (persist) {
                    PathProviders.filesRoot(context)
                } else {
                    PathProviders.cacheRoot(context)
                }
                return rootDir.absolutePath
                    .withTrailingSeparator()
                    .let {
                        (it + key).withTrailingSeparator()
                    }
            }
        }
    }

    private fun cacheRoot(context: Context): File {
        var cacheDir: File? = null
        try {
            // externalCacheDir can be null when external storage is unavailable; any Throwable
            // here is swallowed silently.
            cacheDir = context.externalCacheDir
        } catch (e: Throwable) {
            // ignore
        }
        if (cacheDir == null) {
            cacheDir = context.cacheDir
        }
        return cacheDir ?: context.cacheDir
    }

    private fun filesRoot(context: Context): File {
        var filesDir: File? =  null
        try {
            // A null type asks for the top-level external files directory; unlike cacheRoot,
            // failures here are logged and printed.
            filesDir = context.getExternalFilesDir(null)
        } catch (e: Throwable) {
            LLog.d("PathProviders", "message ${e.message}")
            e.printStackTrace()
        }
        if (filesDir == null) {
            filesDir = context.filesDir
        }
        return filesDir ?: context.filesDir
    }
}
