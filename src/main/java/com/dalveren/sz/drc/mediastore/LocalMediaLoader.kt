package com.dalveren.sz.drc.mediastore

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import app.util3.FileUtils2
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.sz.drc.mediastore.picture.LocalMedia
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import safeio.safelyUse

class LocalMediaLoader(private val activity: FragmentActivity, private val mediaType: Int, private val includeGif: Boolean) {
    companion object {
        private const val TAG = "LocalMediaLoader"

        private val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
    }

    interface ImageLoadListener2 {
        @WorkerThread
        fun onPartialLoad(loadedImages: MutableList<LocalMedia>)

        @WorkerThread
        fun onImagesAppended(appendedImages: MutableList<LocalMedia>) {}

        @WorkerThread
        fun onLoadComplete(loadedImages: MutableList<LocalMedia>) {}
    }

    @WorkerThread
    fun insertPlaceholderUri(): Uri? {
        // VOLUME_EXTERNAL_PRIMARY only exists from Q on, so older devices fall back to the general
        // external images table.
        val requestUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // Empty values create a row with no file data; the insert returns null if the provider
        // refuses it.
        val values = ContentValues()
        return activity.contentResolver.insert(requestUri, values)
    }

    @WorkerThread
    @SuppressLint("Recycle")
    fun loadMediaByUri(uri: Uri): LocalMedia? {
        var media: LocalMedia? = null
        val cursor = activity.contentResolver.query(
            uri,
            projection,
            if (includeGif) null else MediaStore.Images.Media.MIME_TYPE + "!='image/gif'",
            null,
            null
        )
        cursor?.safelyUse {
            if (it != null && it.moveToFirst()) {
                media = parseMediaMetaData(it)
            }
        }
        return media
    }

    /**
     * Rows whose DATA path can't be opened give null, so callers must skip them. The returned uri
     * is always built on EXTERNAL_CONTENT_URI, whatever uri was queried.
     */
    fun parseMediaMetaData(cursor: Cursor):LocalMedia?{
        val realPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        if (!FileUtils2.isOpenablePath(activity, realPath)) {
            LogManager.logInfo(TAG) {
                "parseMediaMetaData failed, not existed"
            }
            return null
        }
        val mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
        val uri = ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            mediaId
        )
        val mimeType =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
        val width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
        val height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
        return LocalMedia(
            realPath,
            0L,
            type = mediaType,
            mimeType = mimeType,
            width = width,
            height = height,
            uriArg = uri
        )
    }

    private fun processMediaInfo(
        imageLoadListener: ImageLoadListener2,
        data: Cursor?,
        queryMaxCount: Int,
        recallThreshold: Int
    ) {
        // A null cursor ends the load with no listener callback at all, not even onLoadComplete.
        if(data == null) {
            return
        }
        val totalCount = data.count

        val mediaList = mutableListOf<LocalMedia>()
        var appendedImages = mutableListOf<LocalMedia>()

        if (totalCount > 0) {
            LogManager.logDebug(TAG) { "Start to load cursor" }
            var count = 0
            data.moveToFirst()
            do {
                count++
                val media = parseMediaMetaData(data) ?: continue;
                mediaList.add(media)
                appendedImages.add(media)
                val loadedImageCount = mediaList.size

                // Stops once queryMaxCount images have actually loaded; the final callbacks below
                // still fire.
                if(count > totalCount || loadedImageCount >= queryMaxCount) {
                    break
                }

                // Report progress every recallThreshold images
                if (loadedImageCount % recallThreshold == 0 && loadedImageCount != 0) {
                    LogManager.logDebug(TAG) { "Partially of $loadedImageCount images loaded" }
                    imageLoadListener.onImagesAppended(appendedImages)
                    // A fresh list lets the listener keep the batch it was handed, whereas
                    // mediaList is the same growing list on every call.
                    appendedImages = mutableListOf()
                    imageLoadListener.onPartialLoad(mediaList)
                }
            } while (data.moveToNext())
        }

        imageLoadListener.onPartialLoad(mediaList)
        imageLoadListener.onImagesAppended(appendedImages)
        imageLoadListener.onLoadComplete(mediaList)
        LogManager.logDebug(TAG) { "Load completely, ${mediaList.size} images have been loaded" }
    }

    @AnyThread
    fun loadMedia(
        imageLoadListener: ImageLoadListener2,
        recallThreshold: Int = 300
    ) {
        loadMediaAsync(imageLoadListener, recallThreshold = recallThreshold)
    }

    @AnyThread
    @SuppressLint("Recycle")
    fun loadMediaAsync(
        imageLoadListener: ImageLoadListener2,
        queryMaxCount : Int = Int.MAX_VALUE,
        recallThreshold: Int = 300
    ) {
        // All listener callbacks run on this background dispatcher, not the caller's thread.
        GlobalScope.launch(HandlerDispatchers.bgSingleDispatcher) {
            val cursor = activity.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                if (includeGif) null else MediaStore.Images.Media.MIME_TYPE + "!='image/gif'",
                null,
                MediaStore.Images.Media._ID + " DESC"
            )
            cursor?.safelyUse {
                processMediaInfo(
                    imageLoadListener,
                    it,
                    queryMaxCount,
                    recallThreshold
                )
            }
        }
    }
}
