/*
 * Wraps a LocalMediaLoader for an activity's media picker, built from the config's type and GIF
 * flag. The two single-item calls run on worker threads and turn any loader exception into a
 * logged message and a null result, while the bulk load hands its results to a listener.
 */
package com.dalveren.sz.drc

import android.net.Uri
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import app.logging2.LogManager
import app.mediaselector.MediaSelectorConfig
import com.dalveren.sz.drc.mediastore.LocalMediaLoader
import com.dalveren.sz.drc.mediastore.picture.LocalMedia

class MediaSelectorRepo(context: FragmentActivity, config: MediaSelectorConfig) {

    companion object {
        private const val TAG = "MediaSelectorRepo"
    }

    /**
     * The config's type and isGif are read once, when the repo is built.
     */
    private val loader: LocalMediaLoader =
        LocalMediaLoader(context, config.type, config.isGif)

    @WorkerThread
    fun createPhotoUri(): Uri? {
        // A null result means inserting the placeholder failed and the message was logged, so
        // callers must check for it.
        return try {
            loader.insertPlaceholderUri()
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { e.message.toString() }
            null
        }
    }

    @WorkerThread
    fun loadSingleImageByUri(uri: Uri): LocalMedia? {
        return try {
            loader.loadMediaByUri(uri)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { e.message.toString() }
            null
        }
    }

    /**
     * Loads local media and reports it to the listener.
     */
    @AnyThread
    fun loadImages(loadListener: LocalMediaLoader.ImageLoadListener2) {
        // Exceptions from the loader are not caught here, unlike in the two single-item methods.
        loader.loadMedia(loadListener)
    }
}
