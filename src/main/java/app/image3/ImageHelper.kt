/*
 * Starts an image load into an ImageContainerView from a data URI, a local file or any other
 * string Glide accepts. bindImage chooses the target: a LoadingDetectTarget for data URIs or when
 * the ratio limit is off, otherwise a RatioAwareImageTarget that may reload extreme shapes.
 * loadWithCallback then issues the Glide request with size bounds, centerInside scaling and the
 * memory cache skipped.
 */
package app.image3

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import download2.ScreenMetrics
import app.report2.BackgroundExecutor
import widget.ImageContainerView
import java.io.File

@JvmOverloads
internal fun bindImage(context: Context, image: ImageContainerView, path: String?, disableRatioLimit: Boolean = false) {
    Log.i("imageHelper", "onBindImage path: $path")
    // Null, empty or blank paths return at once, leaving the view and its ratio-limit flag
    // untouched.
    if (path.isNullOrBlank()) return

    // The bounds allow 1.5 screen widths, so on a 1080-pixel-wide screen the width cap is 1620.
    val viewWidth = (ScreenMetrics.getScreenWidth() * 1.5).toInt()
    val viewHeight = ScreenMetrics.getScreenHeight()

    val target = when {
        path.startsWith("data:image") -> {
            LoadingDetectTarget(image)
        }

        disableRatioLimit -> {
            LoadingDetectTarget(image)
        }

        else -> {
            RatioAwareImageTarget(image, path)
        }
    }

    image.apply {
        setDisableRatioLimit(disableRatioLimit)
    }

    loadWithCallback(context, image, path, target, viewWidth, viewHeight)
}

internal fun loadWithCallback(context: Context,
                              view: ImageContainerView,
                              path: String,
                              target: com.bumptech.glide.request.target.CustomViewTarget<ImageContainerView, Drawable>,
                              width: Int,
                              height: Int) {
    BackgroundExecutor.getInstance().executor
        .execute {
            // Posting to the view puts the tag, the loading state and the Glide call on the UI
            // thread.
            view.post {
            view.tag = target
            view.showLoading()
            val file = File(path)
            Log.i("imageHelper", "onBindImage exists: ${file.exists()}")
            // Data URIs go to Glide as a parsed Uri, existing files as a File, and anything else,
            // such as a URL, as a plain string.
            if (path.startsWith("data:image")) {
                com.bumptech.glide.Glide.with(context)
                    .load(Uri.parse(path))
                    .override(width, height)
                    .centerInside()
                    .skipMemoryCache(true)
                    .into(target)
            } else if (file.exists()) {
                com.bumptech.glide.Glide.with(context)
                    .load(file)
                    .override(width, height)
                    .centerInside()
                    .skipMemoryCache(true)
                    .into(target)
            } else {
                com.bumptech.glide.Glide.with(context)
                    .load(path)
                    .override(width, height)
                    .centerInside()
                    .skipMemoryCache(true)
                    .into(target)
            }
            }
        }
}
