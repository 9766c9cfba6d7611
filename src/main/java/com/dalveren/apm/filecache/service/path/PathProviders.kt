/*
 * Supplies the default PathProvider, which maps a key to a folder under the app's external files
 * or cache directory. It falls back to internal storage when external storage is unavailable.
 */
package com.dalveren.apm.filecache.service.path

import android.content.Context
import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.filecache.service.extension.ensureSeparator
import java.io.File

object PathProviders {
    val DEFAULT: PathProvider by lazy {
        object : PathProvider {
            override fun provide(key: String, persist: Boolean): String {
                val appContext = ApmGlobal.appContext
                val basePath = if (persist) {
                    appContext.getFilePath()
                } else {
                    appContext.getCachePath()
                }
                // Both joins get a separator, e.g. base /x/cache and key apm/log give
                // /x/cache/apm/log/.
                return (basePath.absolutePath.ensureSeparator() + key).ensureSeparator()
            }
        }
    }

    /**
     * 获取Android沙盒缓存路径
     */
    private fun Context.getCachePath(): File {
        // A null or throwing external lookup falls back to the internal cacheDir.
        return try {
            externalCacheDir
        } catch (e: Throwable) {
            null
        } ?: cacheDir
    }

    /**
     * 获取Android沙盒文件路径
     */
    private fun Context.getFilePath(): File {
        // The same fallback applies here, ending in filesDir.
        return try {
            getExternalFilesDir(null)
        } catch (e: Throwable) {
            null
        } ?: filesDir
    }
}
