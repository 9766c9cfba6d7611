/*
 * Image view that hands loads, holder drawables, touch and window events to an IImageService
 * looked up once per instance from SpearServiceLoader, passing itself so the service can keep
 * per-view state. Each load forwards to the service and then registers or removes this view as an
 * observer of the lifecycle owner found from its context. On that owner's ON_DESTROY the view asks
 * the service to clear its memory cache. Sizing adds an aspect-ratio pass to the normal measure,
 * with the ratio read from XML at construction or set later. When the service lookup gives null,
 * every forwarding call is skipped through the safe call and the view acts as a plain image view.
 */
package com.pellavio.android.image.service

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import imaging.ImageLoadCallback
import imaging.ImageLoadOptions
import com.facebook.drawee.view.AspectRatioMeasure
import app.services.SpearServiceLoader
import app.util3.ContextUtils
import transformation.ImageTransformation
import com.pellavio.android.image.service.AsyncViewHelper.getDrawableSafely
import com.pellavio.android.image.service.AsyncViewHelper.toScaleTypeValue

@Suppress("unused")
open class AsyncImageView : AppCompatImageView, LifecycleObserver {
    /**
     * The attribute set the view was built with, or null for the one-argument constructor; only
     * initAttributes writes it.
     */
    var attrs: AttributeSet? = null
        private set
    /**
     * Negative values and repeats of the current value are ignored, so only a real change triggers
     * requestLayout; for example, setting 1.5 twice lays out once.
     */
    var aspectRatio: Float = 0f
        set(value) {
            if (aspectRatio != value && !(value < 0f)) {
                field = value
                requestLayout()
            }
        }

    /**
     * Reused holder: onMeasure copies the incoming specs into it, AspectRatioMeasure rewrites them
     * in place, and the spec getters return whatever the last pass left.
     */
    private val measureHelper = AspectRatioMeasure.Spec()

    /**
     * Nullable lookup. Every use in this class goes through a safe call, so a null service turns
     * each forwarding call into a no-op.
     */
    private val imageService = SpearServiceLoader.getService(IImageService::class.java)

    /**
     * Both constructors run initAttributes after the superclass is built, so attrs, aspectRatio
     * and the service's attribute parsing are set before any measure.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * Starts the load through the service, then binds (the default) or unbinds the lifecycle
     * observer. The binding step runs even when the service is null; loadUri and loadUrl follow
     * the same two steps.
     */
    @MainThread
    fun loadResId(
        resId: Int,
        config: ImageLoadOptions = ImageLoadOptions(),
        memoryBindLifecycle: Boolean = true,
        listener: ImageLoadCallback? = null
    ) {
        imageService?.loadResId(this, resId, config, listener)
        bindLifecycle(memoryBindLifecycle)
    }

    @MainThread
    fun loadUri(
        uri: Uri?,
        config: ImageLoadOptions = ImageLoadOptions(),
        memoryBindLifecycle: Boolean = true,
        listener: ImageLoadCallback? = null
    ) {
        imageService?.loadUri(this, uri, config, listener)
        bindLifecycle(memoryBindLifecycle)
    }

    @MainThread
    fun loadUrl(
        url: String?,
        config: ImageLoadOptions = ImageLoadOptions(),
        memoryBindLifecycle: Boolean = true,
        listener: ImageLoadCallback? = null
    ) {
        imageService?.loadUrl(this, url, config, listener)
        bindLifecycle(memoryBindLifecycle)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        this.attrs = attrs
        // readAspectRatio gives 0 when the attribute is absent, and coerceAtLeast turns a negative
        // XML value into 0. For example, -2 becomes 0, which equals the initial value, so the
        // setter makes no layout request.
        this.aspectRatio = AsyncViewHelper.readAspectRatio(context, attrs).coerceAtLeast(0f)

        imageService?.parseAttributes(this, attrs)
    }

    /**
     * this will free memory cache when the context of view is destroyed
     */
    @MainThread
    @SuppressWarnings("WeakerAccess")
    fun bindLifecycle(isBind: Boolean): AsyncImageView {
        // The owner is looked up from the context on every call. If none is found, nothing is
        // bound and this is still returned for chaining. androidx Lifecycle ignores an observer
        // that is already added, so repeated loads don't stack observers.
        val lifeCycleOwner = ContextUtils.findLifecycleOwner(context)
        lifeCycleOwner?.let { owner ->
            if (isBind) {
                owner.lifecycle.addObserver(this)
            } else {
                owner.lifecycle.removeObserver(this)
            }
        }
        return this
    }

    /**
     * Each window and temporary-detach callback calls super first and then notifies the service
     * with this view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        imageService?.onAttachedToWindow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        imageService?.onDetachedFromWindow(this)
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        imageService?.onFinishTemporaryDetach(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureHelper.width = widthMeasureSpec
        measureHelper.height = heightMeasureSpec
        // The ratio, layout params and the padding sums go in. The helper rewrites
        // measureHelper.width and height in place, which is why the incoming specs are copied in
        // first.
        AspectRatioMeasure.updateMeasureSpec(
            measureHelper,
            aspectRatio,
            layoutParams,
            paddingLeft + paddingRight,
            paddingTop + paddingBottom
        )
        // super.onMeasure runs twice; this second call, with the specs AspectRatioMeasure derived from
        // aspectRatio, layoutParams and the summed horizontal and vertical padding, sets the final
        // size.
        super.onMeasure(measureHelper.width, measureHelper.height)
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        imageService?.onStartTemporaryDetach(this)
    }

    override fun verifyDrawable(dr: Drawable): Boolean {
        // Treats the drawable the service currently holds for this view as the view's own, so its
        // invalidations are accepted; anything else falls back to ImageView's check. With a null
        // service, the non-null dr never equals null, so only super decides.
        if (dr == imageService?.getDrawable(this)) {
            return true
        }
        return super.verifyDrawable(dr)
    }

    @MainThread
    fun loadFile(
        path: String?,
        config: ImageLoadOptions = ImageLoadOptions(),
        memoryBindLifecycle: Boolean = true,
        listener: ImageLoadCallback? = null
    ) {
        loadUri(Uri.parse("file://${path}"), config, memoryBindLifecycle, listener)
    }

    /**
     * Registered through bindLifecycle. It makes the same service call as clearMemoryCache once
     * the owner is destroyed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun onContextDestroyed() {
        imageService?.clearSingleMemoryCache(this)
    }

    fun rotate(degree: Int): AsyncImageView {
        imageService?.rotate(this, degree)
        return this
    }

    /**
     * The resource-id overloads here and for the placeholder and retry holder resolve the drawable
     * with getDrawableSafely, so an id of -1 or a missing resource passes a null drawable on.
     * scaleType defaults to NONE, which maps to -1.
     */
    fun setErrorHolder(
        resId: Int,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView =
        setErrorHolder(
            context?.getDrawableSafely(resId),
            scaleType
        )

    /**
     * The drawable-based holder setters convert scaleType with toScaleTypeValue before calling the
     * service and return this for chaining.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    fun setErrorHolder(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType
    ): AsyncImageView {
        imageService?.setErrorHolder(this, drawable, scaleType.toScaleTypeValue())
        return this
    }

    /** The transformation the next loads run on the decoded image (null: none). */
    var appliedTransformation: ImageTransformation? = null
        private set

    fun setTransformation(transformation: ImageTransformation?): AsyncImageView {
        appliedTransformation = transformation
        return this
    }

    fun setFadeDuration(durationMs: Int): AsyncImageView {
        imageService?.setFadeDuration(this, durationMs)
        return this
    }

    /**
     * Forwards to the service's setProgressBarDrawable, with the scale type converted the same way
     * as for the holders.
     */
    fun setLoadingProgressBar(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView {
        imageService?.setProgressBarDrawable(this, drawable, scaleType.toScaleTypeValue())
        return this
    }

    fun setPlaceHolder(
        resId: Int,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView =
        setPlaceHolder(
            context?.getDrawableSafely(resId),
            scaleType
        )

    @SuppressWarnings("ResultOfMethodCallIgnored")
    fun setPlaceHolder(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType
    ): AsyncImageView {
        imageService?.setPlaceHolder(this, drawable, scaleType.toScaleTypeValue())
        return this
    }

    fun setRetryHolder(
        resId: Int,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView =
        setRetryHolder(
            context?.getDrawableSafely(resId),
            scaleType
        )

    @SuppressWarnings("ResultOfMethodCallIgnored")
    fun setRetryHolder(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType
    ): AsyncImageView {
        imageService?.setRetryHolder(this, drawable, scaleType.toScaleTypeValue())
        return this
    }

    /**
     * Returns the height AspectRatioMeasure computed during the last onMeasure.
     */
    fun getMeasureSpecHeight(): Int {
        return measureHelper.height
    }

    /**
     * Like getMeasureSpecHeight, this reads the spec left by the most recent onMeasure, not the
     * view's measured size.
     */
    fun getMeasureSpecWidth(): Int {
        return measureHelper.width
    }

    fun clearMemoryCache(): AsyncImageView {
        imageService?.clearSingleMemoryCache(this)
        return this
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The service sees the event first, and only a definite true counts as consumed, so a null
        // service or false lets ImageView handle it. When the service consumes the event,
        // super.onTouchEvent is skipped by short-circuit.
        val consume = imageService?.onTouchEvent(this, event) == true
        return consume || super.onTouchEvent(event)
    }

    /**
     * Fills the caller's rect in place; with a null service the rect stays as passed.
     */
    fun getActualImageBounds(rect: RectF) {
        imageService?.getActualImageBounds(this, rect)
    }

    fun setActualScaleType(scaleType: EnumAsyncImageScaleType) {
        imageService?.setActualScaleType(this, scaleType.toScaleTypeValue())
    }

    /**
     * Unlike the other load methods, this leaves the lifecycle binding untouched.
     */
    fun loadDrawable(drawable: Drawable?) {
        imageService?.loadDrawable(this, drawable)
    }
}
