/*
 * Copies an existing image file into the shared Pictures/ExampleApp album through MediaStore.
 * savePicToAlbum checks the path and takes the file name from it. It then asks getInsertUri for a
 * new MediaStore row and streams the bytes into that row. Below Android 10 it also broadcasts a
 * media scan for the new file. getAlbumPath gives a relative path on Android 10 and later and an
 * absolute one on older releases.
 */
package com.dalveren.android.base.common

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import appstate.AppContextHolder
import fileutils.FileUtils3
import app.logging2.LogManager
import reporting.ErrorReporter
import java.io.File

object AlbumHelper {
    private const val TAG = "AlbumHelper"

    fun getInsertUri(pictureName: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, pictureName)
            // The MIME type is always JPEG, whatever the format of the source file.
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val albumPath = getAlbumPath()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later place the row by relative path, for example
                // Pictures/ExampleApp/.
                put(MediaStore.Images.Media.RELATIVE_PATH, albumPath)
            } else {
                val file = File(albumPath)
                // Below Android 10 the absolute DATA path is set, so the album folder is created
                // first; mkdir creates only the last folder level.
                if (!FileUtils3.exists(file)) file.mkdir()
                put(MediaStore.Images.Media.DATA, albumPath + pictureName)
            }
        }
        var result: Uri? = null
        val contentResolver = AppContextHolder.getContext().contentResolver
        // A null client skips the insert and leaves result null.
        contentResolver.acquireContentProviderClient(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)?.apply {
            result = runCatching {
                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }.onFailure {
                LogManager.logInfo(TAG) {
                    "getInsertUri() >>> deleteFromDatabase() >>> exception while delete from ContentResolver:\n$it"
                }
            }.getOrDefault(null)
            // close() is only available from Android 7, so older releases release the client
            // instead; either way this runs after the insert.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                close()
            } else {
                release()
            }
        }

        // A missing client, a failed insert and an insert that returns null all end here, where
        // they are logged and sent to ErrorReporter.
        return result ?: run {
            LogManager.logVerbose(TAG) {
                "getInsertUri() >>> fail to fetch ContentProviderClient while insert, maybe Unknown URL:${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}"
            }
            ErrorReporter.report(IllegalArgumentException("fail to fetch ContentProviderClient while insert, maybe Unknown URL:${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}"))
            null
        }
    }

    // 相册
    fun getAlbumPath(): String {
        // Both forms end with a slash, so a file name can be appended directly, as getInsertUri
        // and savePicToAlbum do.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Environment.DIRECTORY_PICTURES + "/ExampleApp/"
        } else {
            Environment.getExternalStorageDirectory().absolutePath +
                    "/" +
                    Environment.DIRECTORY_PICTURES + "/ExampleApp/"
        }

    }

    fun notifyMediaScanner(path: String) {
        // The scan broadcast is sent only below Android 10, where the file was written at the
        // absolute path built from getAlbumPath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            AppContextHolder.getContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
        }
    }

    fun savePicToAlbum(path: String): Boolean {
        if (path.isBlank()) {
            LogManager.logInfo(TAG) {
                "save picture to album failed because path is invalid."
            }
            return false
        }

        // The name is the text after the last slash, so /data/cache/shot.jpg gives shot.jpg. A
        // path that ends in a slash gives a blank name and fails the check below.
        val name = path.split("/").lastOrNull()
        if (name.isNullOrBlank()) {
            LogManager.logInfo(TAG) {
                "save picture to album failed because extract file name failed."
            }
            return false
        }
        LogManager.logWarning(TAG) {
            "start to save picture to album. name = $name, path = $path."
        }

        val uri = getInsertUri(name)
        if (uri == null) {
            LogManager.logInfo(TAG) {
                "save picture to album failed because uri is null."
            }
            return false
        }

        try {
            File(path).inputStream().use { inStream ->
                AppContextHolder.getContext().contentResolver.openOutputStream(uri)?.use { outStream ->
                    inStream.copyTo(outStream)
                }
            }
        } catch (e: Exception) {
            // The inserted row is deleted so that a failed copy leaves no empty album entry; any
            // error from the delete is ignored.
            runCatching { AppContextHolder.getContext().contentResolver.delete(uri, null, null) }
            LogManager.logInfo(TAG) {
                "save picture to album failed. ${e.message}"
            }
            return false
        }
        // getAlbumPath plus the name matches the DATA path that getInsertUri sets below Android
        // 10.
        notifyMediaScanner(getAlbumPath() + name)
        LogManager.logWarning(TAG) {
            "save picture to album success."
        }
        return true
    }
}
