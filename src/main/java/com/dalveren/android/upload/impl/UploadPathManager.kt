/*
 * Chooses the directory that holds upload temp copies, and builds temp file paths and public URLs
 * from a file id.
 */
package com.dalveren.android.upload.impl

import android.content.Context
import com.dalveren.android.foody.kit.common.lazyFactory
import java.io.File

internal object UploadPathManager {
    /**
     * The factory reads UploadManager.mContext, a lateinit field that throws if it is read before
     * UploadManager.init.
     */
    private val fileCache by lazyFactory {
        findCacheDir(UploadManager.mContext)
    }

    private fun findCacheDir(context: Context): File {
        // Prefer the external cache directory and fall back to the internal one.
        val externalCacheDir = try {
            context.externalCacheDir
        } catch (e: Throwable) {
            null
        }
        return externalCacheDir ?: context.cacheDir
    }

    fun getFile(fileId: String): File {
        return File("${fileCache.absolutePath}${File.separator}$fileId")
    }

    /**
     * With prefix "p/" and id "abc" the result is "p/abc"; a null or blank prefix gives an empty
     * string.
     */
    fun resolvePath(fileId: String): String {
        val urlPrefix = UploadManager.config.fileUrlPrefix
        return if (!urlPrefix.isNullOrBlank()) {
            urlPrefix + fileId
        } else {
            ""
        }
    }
}
