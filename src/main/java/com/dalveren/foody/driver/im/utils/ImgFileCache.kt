/*
 * Stores chat images and thumbnails as files in an "images" folder under the app's external cache
 * directory, or under the internal cache when that is unavailable. saveImage names each file with
 * the Secret.md5Hex value of its bytes, creates missing folders and the file, then writes through
 * safelyUse; saveThumb writes beside a given image path. Both write while holding this object's
 * lock, so their writes never overlap. Each returns the written path, or null when hashing,
 * opening or writing fails.
 */
package com.dalveren.foody.driver.im.utils

import android.content.Context
import chat.ChatLogger
import com.dalveren.android.base.common.Secret
import com.dalveren.android.base.common.deleteFile
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.im.ChatContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal object ImgFileCache {
    private fun getCacheRootOf(context: Context): File {
        // externalCacheDir can be null, for example when external storage is missing, and any
        // throw is swallowed; both cases fall back to context.cacheDir.
        var result: File? = null

        try {
            result = context.externalCacheDir
        } catch (ignored: Throwable) {
        }

        return result ?: context.cacheDir
    }

    /**
     * Opens the file, replacing any existing content. Failures are logged, never thrown, and close is still
     * attempted after a failed block.
     */
    fun safelyUse(file: File, block: (BufferedOutputStream) -> Unit) {
        // If the stream cannot be opened, the method logs and returns without calling block, so
        // callers see no side effect.
        val outputStream =
            try {
                BufferedOutputStream(FileOutputStream(file, false))
            } catch (error: Throwable) {
                ChatLogger.logMessage("safelyCreate faied. error: $error")
                return
            }

        try {
            block(outputStream)
            outputStream.flush()
        } catch (error: Throwable) {
            ChatLogger.logMessage("safelyUse failed, error: $error")
        }

        try {
            outputStream.close()
        } catch (error: Throwable) {
            ChatLogger.logMessage("safelyUse failed, error: $error")
        }
    }

    /**
     * The block reads ChatContext.context, so that context must already be set whenever the block
     * first runs.
     */
    private val cacheDir by LazyFactory.create {
        val context = ChatContext.context
        val cacheRoot = getCacheRootOf(context)

        // Only the path string is built here; the folder itself is made by ensureDirExist when
        // createCacheFile first runs.
        val path = cacheRoot.absolutePath + File.separator +
                "images"
        ChatLogger.logMessage("Chat Image cache dir: $path")
        path
    }

    fun getCacheDirPath() = cacheDir

    fun saveImage(data: ByteArray): String? {
        // Identical bytes give the same name, so saving one image twice overwrites a single file
        // instead of adding a duplicate.
        val filename = Secret.md5Hex(data) ?: return null

        val path = ImgFileCache.getCacheDirPath() + File.separator + filename
        val file = ImgFileCache.createCacheFile(path)

        var imgPath: String? = null

        synchronized(this) {
            safelyUse(file) { outputStream ->
                outputStream.write(data, 0, data.size)
                outputStream.flush()

                // Set only after write and flush return, so it stays null if opening or writing fails.
                imgPath = file.path
            }
        }

        return imgPath
    }

    fun saveThumb(originImgPath: String, data: ByteArray): String? {
        // For example, ".../images/abc" gives ".../images/abc_tn". No folder is created here, so
        // opening fails, logs and returns null if the original's folder is gone.
        val path = originImgPath + "_tn"
        val file = File(path)

        var thumbPath: String? = null
        synchronized(this) {
            safelyUse(file) { outputStream ->
                outputStream.write(data, 0, data.size)
                outputStream.flush()
                thumbPath = path
            }
        }

        return thumbPath
    }

    fun deleteFile(path: String) {
        File(path).deleteFile()
    }

    /**
     * Returns false if the path exists as a folder. createNewFile returns false if the file
     * appears between the check and the call.
     */
    private fun ensureFileExist(file: File): Boolean {
        if (file.exists()) {
            return file.isFile
        }

        val dir = file.parentFile
        if (dir != null && !ensureDirExist(dir)) {
            return false
        }

        var success = false
        try {
            success = file.createNewFile()
        } catch (error: IOException) {
            ChatLogger.logMessage("ImgFileCache ensureFileExist failed, error: $error")
        }

        return success
    }

    private fun ensureDirExist(file: File): Boolean {
        return if (file.exists()) {
            file.isDirectory
        } else {
            file.mkdirs()
        }
    }

    private fun createCacheFile(path: String): File {
        val file = File(path)
        // safelyUse opens the file whether or not ensureFileExist succeeded.
        ensureFileExist(file)
        return file
    }

}
