/*
 * Glide view target that logs each load event and, when the loaded drawable is a bitmap, puts that
 * bitmap into the container view.
 */
package app.image3

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.request.transition.Transition
import widget.ImageContainerView
import java.lang.ref.WeakReference

internal class LoadingDetectTarget(image: ImageContainerView) :
    com.bumptech.glide.request.target.CustomViewTarget<ImageContainerView, Drawable>(image) {

    /**
     * If the view has been collected by the time the load finishes, the bitmap is dropped.
     */
    private val viewRef = WeakReference(image)

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        Log.i("imageHelper", "LoadingDetect onResourceReady")
        // Non-bitmap drawables, such as GIFs, are not shown.
        if (resource is BitmapDrawable) {
            val bitmap = resource.bitmap
            viewRef.get()?.setImageBitmap(bitmap)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        Log.e("imageHelper", "LoadingDetect onBitmapFailed")
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        Log.i("imageHelper", "LoadingDetect onResourceCleared")
    }
}
