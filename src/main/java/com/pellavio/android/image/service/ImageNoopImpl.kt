/*
 * Implementation of IImageService in which every method does nothing: each Unit method has an
 * empty body, the four cache queries report false, getDrawable returns null and onTouchEvent
 * returns false. Plugged into AsyncImageView, it makes loads and holder setters silent, leaves
 * verifyDrawable to ImageView's own check, and sends touch events to the superclass. The class
 * holds no state, so instances are interchangeable and calls can come in any order.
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
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class ImageNoopImpl : IImageService {
    override fun init(context: Context, cacheConfig: DiskCacheConfigSource) {
    }

    override fun parseAttributes(view: AppCompatImageView, attrs: AttributeSet?) {
    }

    /**
     * The load methods neither draw anything nor invoke the listener, so a caller waiting on
     * ImageLoadCallback never gets a result.
     */
    override fun loadResId(
        view: AsyncImageView,
        resId: Int,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?
    ) {
    }

    override fun loadUri(
        view: AppCompatImageView,
        uri: Uri?,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?
    ) {
    }

    override fun loadDrawable(view: AsyncImageView, drawable: Drawable?) {
    }

    override fun loadUrl(
        view: AsyncImageView,
        url: String?,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?
    ) {
    }

    override fun clearSingleMemoryCache(view: AsyncImageView) {
    }

    override fun clearGlobalCache(memory: Boolean, disk: Boolean) {
    }

    /**
     * The view and Uri overloads of both queries all answer false, meaning nothing is cached.
     */
    override fun hasMemoryCache(view: AsyncImageView): Boolean {
        return false
    }

    override fun hasDiskCache(view: AsyncImageView): Boolean {
        return false
    }

    override fun hasMemoryCache(uri: Uri?): Boolean {
        return false
    }

    override fun hasDiskCache(uri: Uri?): Boolean {
        return false
    }

    override fun setErrorHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
    }

    override fun setFadeDuration(view: AsyncImageView, durationMs: Int) {

    }

    override fun setProgressBarDrawable(
        view: AsyncImageView,
        drawable: Drawable?,
        scaleType: Int
    ) {
    }

    override fun setPlaceHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
    }

    override fun setRetryHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
    }

    override fun rotate(view: AsyncImageView, degree: Int) {
    }

    /**
     * Null here means AsyncImageView.verifyDrawable never matches in its first check and defers to
     * super.
     */
    override fun getDrawable(view: AsyncImageView): Drawable? {
        return null
    }

    /**
     * False lets AsyncImageView.onTouchEvent hand the event to the superclass.
     */
    override fun onTouchEvent(view: AsyncImageView, event: MotionEvent?): Boolean {
        return false
    }

    /**
     * The rect is left exactly as the caller passed it.
     */
    override fun getActualImageBounds(view: AsyncImageView, rect: RectF) {
    }

    override fun setActualScaleType(view: AsyncImageView, scaleType: Int) {
    }

    override fun onAttachedToWindow(view: AsyncImageView) {

    }

    override fun onDetachedFromWindow(view: AsyncImageView) {

    }

    override fun onFinishTemporaryDetach(view: AsyncImageView) {

    }

    override fun onStartTemporaryDetach(view: AsyncImageView) {

    }

    /**
     * The memory callbacks and pause/resume ignore their input, including any trim level.
     */
    override fun onLowMemory() {

    }

    override fun onTrimMemory(level: Int) {

    }

    override fun pauseLoad() {

    }

    override fun resumeLoad() {

    }

}
