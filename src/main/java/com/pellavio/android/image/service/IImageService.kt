/*
 * Contract between AsyncImageView and the image backend that SpearServiceLoader provides; the view
 * passes itself with each per-view call so the backend can keep that view's settings, holders and
 * loaded drawable. The calls fall into app-wide setup and cache control (init, clearGlobalCache,
 * memory trimming, pause and resume), per-view configuration and loading, cache queries, and
 * forwarding of the view's window, touch and drawable callbacks. Scale types travel as the integer
 * codes from AsyncViewHelper.toScaleTypeValue, with -1 for none.
 */
package com.pellavio.android.image.service

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import imaging.DiskCacheConfigSource
import imaging.ImageLoadCallback
import imaging.ImageLoadOptions
import com.dalveren.android.spear.SpearService

@SpearService
interface IImageService {
    fun init(context: Context, cacheConfig: DiskCacheConfigSource)

    /**
     * Takes AppCompatImageView rather than AsyncImageView, as loadUri does, so both accept any
     * AppCompat image view.
     */
    fun parseAttributes(view: AppCompatImageView, attrs: AttributeSet?)

    fun loadResId(
        view: AsyncImageView,
        resId: Int,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?
    )

    fun loadDrawable(
        view: AsyncImageView,
        drawable: Drawable?
    )

    fun loadUri(
        view: AppCompatImageView,
        uri: Uri?,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?
    )

    fun loadUrl(
        view: AsyncImageView,
        url: String?,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?
    )

    fun clearSingleMemoryCache(view: AsyncImageView)

    fun clearGlobalCache(memory: Boolean, disk: Boolean)

    /**
     * The cache checks come in per-view and per-Uri overloads.
     */
    fun hasMemoryCache(view: AsyncImageView): Boolean

    fun hasDiskCache(view: AsyncImageView): Boolean

    fun hasMemoryCache(uri: Uri?): Boolean

    fun hasDiskCache(uri: Uri?): Boolean

    fun setErrorHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int)

    fun setFadeDuration(view: AsyncImageView, durationMs: Int)

    fun setProgressBarDrawable(view: AsyncImageView, drawable: Drawable?, scaleType: Int)

    fun setPlaceHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int)

    fun setRetryHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int)

    fun rotate(view: AsyncImageView, degree: Int)

    /**
     * AsyncImageView.verifyDrawable compares drawables against this result to accept the backend's
     * drawable as its own.
     */
    fun getDrawable(view: AsyncImageView): Drawable?

    fun onTouchEvent(view: AsyncImageView, event: MotionEvent?): Boolean

    /**
     * Fills the rect passed in rather than returning a new one.
     */
    fun getActualImageBounds(view: AsyncImageView, rect: RectF)

    fun setActualScaleType(view: AsyncImageView, scaleType: Int)

    fun onAttachedToWindow(view: AsyncImageView)

    fun onDetachedFromWindow(view: AsyncImageView)

    fun onFinishTemporaryDetach(view: AsyncImageView)

    fun onStartTemporaryDetach(view: AsyncImageView)

    fun onLowMemory()

    fun onTrimMemory(level: Int)

    fun pauseLoad()

    fun resumeLoad()
}
