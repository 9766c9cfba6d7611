/*
 * Manages the camera screen's views under rootView: it adds, finds and removes a SurfaceViewDeco
 * inside the preview container, moves the top bar below a translucent status bar, and shows a
 * thumbnail of the first loaded local image in the gallery entrance view. removeSurfaceViewDeco
 * depends on findSurfaceViewDeco to locate the deco. loadGalleryCover uses queryFirstImageUri to
 * turn the media loader's callback into a suspending call, and passes the resulting uri to the
 * image view. The methods marked UiThread touch views, so they must run on the main thread.
 */
package com.dalveren.foody.driver.gallery

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import imaging.ImageLoadOptions
import app.io.existsSafely
import com.dalveren.foody.driver.id.R
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.sz.drc.mediastore.LocalMediaLoader
import com.dalveren.sz.drc.mediastore.picture.LocalMedia
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UiWidgets(val rootView: View) {

    @UiThread
    fun attachSurfaceViewDeco(surfaceViewDeco: SurfaceViewDeco) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        val container = rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container)
        // Insert at the first image's position so the image stays drawn above the deco
        for (i in 0 until container.childCount) {
            val v = container.getChildAt(i)
            if (v is AsyncImageView) {
                // Example: with children [preview, AsyncImageView, button], the deco is inserted
                // at index 1 and the image moves to index 2. The return stops a second insert.
                container.addView(surfaceViewDeco, i, lp)
                return
            }
        }
        // When there is no AsyncImageView child, the deco is appended last and is drawn above
        // every other child.
        container.addView(surfaceViewDeco, lp)
    }

    @UiThread
    fun removeSurfaceViewDeco() {
        // If no deco is attached the method just returns, so a second call does nothing.
        val surfaceViewDeco = findSurfaceViewDeco() ?: return
        // release runs only when the deco reports itself prepared. The view is detached in either
        // case.
        if (surfaceViewDeco.isPrepared()) {
            surfaceViewDeco.release()
        }
        rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container)
            .removeView(surfaceViewDeco)
    }

    @UiThread
    fun findSurfaceViewDeco(): SurfaceViewDeco? {
        val container = rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container)
        val count = container.childCount
        if (count <= 0) {
            return null
        }
        // Returns the first SurfaceViewDeco by child index. If several were attached, the later
        // ones are never returned.
        for (i in 0 until count) {
            val view = rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container)
                .getChildAt(i)
            if (view is SurfaceViewDeco) {
                return view
            }
        }
        return null
    }

    @UiThread
    fun applyStatusBarMargin() {
        val layoutParams =
            rootView.findViewById<ConstraintLayout>(R.id.top_bar).layoutParams
        // If the params are of any other type, the margin is left as it was.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // The 0 branch resets any status bar margin left by an earlier call when the bar is
            // not translucent.
            layoutParams.topMargin = if (StatusBarHelper.isTranslucentStatusBar()) {
                StatusBarHelper.getStatusBarHeight()
            } else {
                0
            }
            // Assigning the params back makes the view request a layout, so the new margin takes
            // effect.
            rootView.findViewById<ConstraintLayout>(R.id.top_bar).layoutParams =
                layoutParams
        }
    }

    @UiThread
    fun loadGalleryCover(context: FragmentActivity) {
        // launchWhenCreated starts the block once the lifecycle reaches CREATED and pauses it
        // whenever the lifecycle drops below that state.
        context.lifecycleScope.launchWhenCreated {
            val imageUri = queryFirstImageUri(context)
            val imageV = rootView.findViewById<AsyncImageView>(R.id.galleryEntranceImage)
            // The uri is null when no valid image was found, and it is passed through as is.
            imageV.loadUri(
                imageUri, ImageLoadOptions(
                    resizeOpts = EnumImageResizeOpts.THUMB_NAIL
                )
            )
        }
    }

    suspend fun queryFirstImageUri(context: FragmentActivity): Uri? {
        // The caller stays suspended until a listener callback resumes it. Only onLoadComplete
        // resumes, so partial and appended results never end the wait.
        return suspendCoroutine { continuation ->
            val loader = LocalMediaLoader(context, 1, false)
            loader.loadMedia(object : LocalMediaLoader.ImageLoadListener2 {
                @WorkerThread
                override fun onPartialLoad(loadedImages: MutableList<LocalMedia>) {
                }

                @WorkerThread
                override fun onImagesAppended(appendedImages: MutableList<LocalMedia>) {
                    super.onImagesAppended(appendedImages)
                }

                override fun onLoadComplete(
                    loadedImages: MutableList<LocalMedia>
                ) {
                    // Only the first loaded item is checked. If it fails isValidMedia, the result
                    // is null even when later items would pass.
                    val firstImage = loadedImages.firstOrNull()
                    if (firstImage != null && isValidMedia(firstImage)) {
                        continuation.resume(firstImage.getUri())
                    } else {
                        continuation.resume(null)
                    }
                }
            }, 1)
        }
    }

    fun isValidMedia(media: LocalMedia): Boolean {
        if (media.isImage() && media.path.isNotEmpty()) {
            val file = File(media.path)
            // Directories and missing paths give false, so only an existing regular file counts.
            return file.existsSafely() && file.isFile
        }
        return false
    }
}
