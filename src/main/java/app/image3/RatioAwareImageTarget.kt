/*
 * Glide view target that checks the shape of a loaded image and reloads it under other bounds when
 * the shape is extreme. A bitmap more than 3.5 times as tall as it is wide, or as wide as it is
 * tall, is loaded again through loadWithCallback with a LoadingDetectTarget, so the second result
 * skips the check. Other bitmaps go straight into the view, and GIFs are reloaded as animations
 * into the container's inner image view.
 */
package app.image3

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import download2.ScreenMetrics
import com.bumptech.glide.request.transition.Transition
import widget.ImageContainerView
import java.lang.ref.WeakReference

internal class RatioAwareImageTarget(view: ImageContainerView, private val path: String) :
    com.bumptech.glide.request.target.CustomViewTarget<ImageContainerView, Drawable>(view) {

    private val viewRef = WeakReference(view)

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (resource is BitmapDrawable) {
            val bitmap = resource.bitmap
            val view = viewRef.get() ?: return

            // 判断是否是长图或超宽图
            val isTallImage = bitmap.height > bitmap.width * 3.5f
            val isWideImage = bitmap.width > bitmap.height * 3.5f

            when {
                isTallImage -> {
                    // 限制宽度加载，高度自适应
                    val maxWidth = ScreenMetrics.getScreenWidth()
                    loadWithCallback(view.context, view, path, LoadingDetectTarget(view), maxWidth, 0)
                }
                isWideImage -> {
                    // 限制高度加载，宽度自适应
                    val maxHeight = ScreenMetrics.getScreenHeight() / 2
                    loadWithCallback(view.context, view, path, LoadingDetectTarget(view), 0, maxHeight)
                }
                else -> {
                    // 正常比例图
                    view.setImageBitmap(bitmap)
                }
            }
        } else if (resource is com.bumptech.glide.load.resource.gif.GifDrawable) {
            try {
                val firstBitmap = resource.firstFrame
                val maxWidth = (ScreenMetrics.getScreenWidth() * 1.5).toInt()
                var maxHeight = ScreenMetrics.getScreenHeight()
                // A wide GIF gets half the screen height as its height cap; the width cap stays at
                // 1.5 screen widths, as in bindImage.
                if (firstBitmap.width > firstBitmap.height * 3.5F) {
                    maxHeight = ScreenMetrics.getScreenHeight() / 2
                }
                // The GIF goes straight into the inner actualImageView rather than through a
                // target, so the loading state is hidden here first.
                viewRef.get()?.hideLoading()
                viewRef.get()?.actualImageView?.let {
                    // If the view has been collected, this return ends onResourceReady without
                    // loading.
                    com.bumptech.glide.Glide.with(viewRef.get()?.context ?: return)
                        .asGif()
                        .load(path)
                        .override(maxWidth, maxHeight)
                        .centerInside()
                        .skipMemoryCache(true)
                        .into(it)

                }
            } catch (e: Throwable) {
                // do nothing
            }
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}

}
