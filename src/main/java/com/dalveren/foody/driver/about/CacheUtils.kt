/*
 * Measures and deletes the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. getDirSize sums sizes recursively in kilobytes and formatSize
 * turns the total into text. clearCache removes both trees through the recursive deleteDir.
 */
package com.dalveren.foody.driver.about

import android.content.Context
import android.os.Environment
import androidx.annotation.WorkerThread
import app.logging2.LogManager
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import java.io.File
import java.text.DecimalFormat
import unit.unwrap

object CacheUtils {

    private val sizeFormat = DecimalFormat("0.#")
    private val appContext: Context by LazyFactory.create { AppContextHolder.getContext() }

    @WorkerThread
    fun clearCache() {
        val internalCacheDir = appContext.cacheDir
        deleteDir(internalCacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val externalCacheDir = appContext.externalCacheDir
            deleteDir(externalCacheDir)
        }
    }

    /**
     * Returns false for null or as soon as any child fails, which leaves later siblings in place.
     * The given directory is deleted as well, not just its contents.
     */
    fun deleteDir(dir: File?): Boolean {
        if (dir == null) {
            return false
        }
        if (dir.isDirectory) { // 目录
            val children = dir.listFiles()
            if (children != null) {
                for (i in children) {
                    val success = deleteDir(i)
                    if (!success) {
                        return false
                    }
                }
            }
        }

        // 文件或目录为空的情况，可直接删除
        return try {
            // delete returns false for a directory that still has children. A SecurityException is
            // only logged and counts as success, so the parent's walk goes on.
            dir.delete()
        } catch (ex: SecurityException) {
            LogManager.logInfo("CacheUtils") { "Delete file: ${dir.absolutePath} failed, error: ${ex.message}" }
            true
        }
    }

    @WorkerThread
    fun getCacheSize(): Float {
        var cacheSize = getDirSize(appContext.cacheDir)
        LogManager.logDebug("CacheUtils") { "cache size: $cacheSize" }
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            getDirSize(appContext.externalCacheDir).apply {
                cacheSize += this
                LogManager.logDebug("CacheUtils") { "external cache size: $this" }
            }
        }
        // The total is in kilobytes, as getDirSize produces it.
        return cacheSize.unwrap()
    }

    fun getDirSize(dir: File?): Long {
        var dirSize = 0L
        dir?.let {
            // A null or unlistable directory contributes 0.
            val files = dir.listFiles() ?: return@let
            for (file in files) {
                // Each file is divided by 1024 on its own, so files under 1 KB add nothing; three
                // 1500-byte files give 1+1+1 = 3.
                dirSize += if (file.isDirectory) getDirSize(file) else file.length() / 1024
            }
        }

        return dirSize
    }

    /**
     * Takes a size in KB: below 1 gives "1KB", 512 gives "512KB", 1536 gives "1.5MB" and 1572864
     * gives "1.5GB". At most one decimal is kept, a trailing zero is dropped, and anything larger
     * stays in GB.
     */
    fun Float.formatSize(): String {
        var formatSize = ""
        var size = this
        if (size < 1) {
            formatSize = "1KB"
        } else {
            var mSizeStr = ""
            val flag = 1024f
            if (size / flag < 1) { // KB
                mSizeStr = sizeFormat.format(size)
                formatSize = "${mSizeStr}KB"
            } else {
                size /= flag
                if (size / flag < 1) {
                    mSizeStr = sizeFormat.format(size)
                    formatSize = "${mSizeStr}MB"
                } else {
                    size /= flag
                    mSizeStr = sizeFormat.format(size)
                    formatSize = mSizeStr + "GB"
                }
            }
        }

        return formatSize
    }
}
