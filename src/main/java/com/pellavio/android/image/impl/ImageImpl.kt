/*
 * Backs the image service with Fresco's Drawee pipeline for ordinary AppCompatImageView and
 * AsyncImageView widgets, which hold a DraweeHolder instead of being Drawee views. parseAttributes
 * builds that holder from XML and may start a first load. Each URI, URL or resource load funnels
 * through loadUri, which records the URI on the view and hands it to realLoadUri to build an
 * ImageRequest and controller and show the holder's top-level drawable. init must run first: most
 * entry points check Fresco.hasBeenInitialized and otherwise only log in debug builds. Attach and
 * detach hooks pair holder onAttach/onDetach with setting or clearing the drawable callback, and
 * all cache work goes through one MemoryManager.
 */
package com.pellavio.android.image.impl

import android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE
import android.content.Context
import android.content.res.TypedArray
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.logging2.LogManager
import app.image.HierarchyConfigurer
import com.dalveren.foody.driver.id.R
import app.image.ResizingImageListener
import app.image.toRotationOptions
import app.image.toScaleType
import appstate.AppContextHolder
import imaging.DiskCacheConfigSource
import imaging.ImageLoadCallback
import imaging.ImageLoadOptions
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.interfaces.DraweeHierarchy
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.pellavio.android.image.service.IImageService
import com.dalveren.android.spear.SpearImpl
import kotlin.math.max

/**
 * Holds a single piece of state, memoryManager, shared by init and every cache query or eviction
 * below.
 */
@SpearImpl
class ImageImpl : IImageService {

    /**
     * Extends the public load options with rotation, which only realLoadUri reads; loadUri always
     * passes null rotation, while rotate passes one with caches, retry and resizing turned off.
     */
    class ImageLoadConfig(
        allowMemoryCache: Boolean,
        allowDiskCache: Boolean,
        allowRetry: Boolean,
        val rotationOptions: RotationOptions?,
        resizeOpts: EnumImageResizeOpts?,
    ) : ImageLoadOptions(
        allowMemoryCache = allowMemoryCache,
        allowDiskCache = allowDiskCache,
        allowRetry = allowRetry,
        resizeOpts = resizeOpts,
    )

    /**
     * Builds a default hierarchy, wraps it in a holder, hooks the top-level drawable to the view
     * and stores the holder on the view before XML attributes are applied to the already built
     * hierarchy. Returns null, creating nothing, when the view has no context.
     */
    private fun createHolder(view: AppCompatImageView, attrs: AttributeSet?): DraweeHolder<DraweeHierarchy>? {
        val context: Context? = view.context
        if (context == null) {
            return null
        }

        val builder = GenericDraweeHierarchyBuilder(context.resources)
        val draweeHolder: DraweeHolder<DraweeHierarchy> =
            DraweeHolder.create(builder.build(), context)
        addDrawableCallback(draweeHolder, view)
        /**
         * The holder starts with no controller, so the first realLoadUri passes null as the old
         * controller to reuse.
         */
        draweeHolder.controller = null
        view.setDraweeHolder(draweeHolder)

        val typedArray = parseTypeArray(context, attrs)
        if (typedArray != null) {
            HierarchyConfigurer.instance.applyAttributes(
                context,
                builder,
                draweeHolder.hierarchy as? GenericDraweeHierarchy,
                typedArray
            )
            // The array must not be read after recycle, so the attributes are applied before it.
            typedArray.recycle()
        }

        return draweeHolder
    }

    /**
     * Yields null only when the context is null; callers skip attribute handling in that case.
     */
    private fun parseTypeArray(context: Context?, attrs: AttributeSet?): TypedArray? {
        return context?.obtainStyledAttributes(attrs, R.styleable.GenericDraweeHierarchy)
    }

    /**
     * A missing resource id reads as -1, which is passed on to getDrawableSafely2 as is.
     */
    private fun parseActualImageDrawable(view: AsyncImageView, context: Context, arr: TypedArray) {
        loadDrawable(
            view,
            context.getDrawableSafely2(arr.getResourceId(R.styleable.SimpleDraweeView_actualImageResource, -1))
        )
    }

    /**
     * Images named in XML load with default ImageLoadOptions and no listener.
     */
    private fun parseActualImageUri(view: AsyncImageView, arr: TypedArray) {
        loadUri(
            view = view,
            uri = arr.getString(R.styleable.SimpleDraweeView_actualImageUri).asUri(),
            config = ImageLoadOptions(),
            listener = null,
        )
    }

    /**
     * When both attributes are set, actualImageUri wins and actualImageResource is ignored; with
     * neither, nothing is loaded. The array is recycled after whichever branch runs.
     */
    private fun parseActualResource(view: AsyncImageView, context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            return
        }
        val arr = context.obtainStyledAttributes(attrs, R.styleable.SimpleDraweeView)
        if (arr == null) {
            return
        }
        when {
            arr.hasValue(R.styleable.SimpleDraweeView_actualImageUri) -> {
                parseActualImageUri(view, arr)
            }
            arr.hasValue(R.styleable.SimpleDraweeView_actualImageResource) -> {
                parseActualImageDrawable(view, context, arr)
            }
        }
        arr.recycle()
    }

    /**
     * A null uri returns without calling the listener, so loads of unparsable URLs or failed
     * resource URIs end silently; a missing holder or uninitialized Fresco reports onFailure
     * instead.
     */
    private fun realLoadUri(
        uri: Uri?,
        view: AppCompatImageView,
        config: ImageLoadConfig,
        listener: ImageLoadCallback?,
    ) {
        if (uri == null) {
            return
        }

        // Read before the holder gets its new controller so the builder can reuse the previous one
        // via setOldController.
        val oldController: DraweeController? = view.getDraweeHolder()?.controller
        val draweeHolder = view.getDraweeHolder()
        if (draweeHolder == null) {
            listener?.onFailure(Exception("fail to get holder"))
            return
        }

        if (!Fresco.hasBeenInitialized()) {
            // The code should not run here.
            LogManager.logInfo("ImageImpl") { "Fresco is not initialized when use $uri" }
            listener?.onFailure(Exception("Fresco is not initialized"))
            return
        }

        // Rotation is null for ordinary loads, so only rotate changes orientation; resize options
        // come from the caller's resizeOpts.
        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
            .setRotationOptions(config.rotationOptions)
            .setResizeOptions(getResizeOptions(config.resizeOpts))

        if (!config.allowMemoryCache) {
            imageRequestBuilder.disableMemoryCache()
        }
        if (!config.allowDiskCache) {
            imageRequestBuilder.disableDiskCache()
        }
        (view as? AsyncImageView)?.appliedTransformation?.let { imageRequestBuilder.setPostprocessor(it) }

        val imageRequest = imageRequestBuilder.build()

        val draweeControllerBuilder = view.getOrCreateControllerBuilder()
            .setOldController(oldController)
            .setTapToRetryEnabled(config.allowRetry)

        // Width and height are read when the load starts, so a view that has not been laid out yet
        // passes 0 for both.
        listener?.let {
            draweeControllerBuilder.setControllerListener(
                ResizingImageListener(
                    it,
                    view.width,
                    view.height,
                ),
            )
        }

        // The ImageView is given the holder's top-level drawable, a layered drawable that switches
        // between placeholder, progress, image and failure layers as the controller progresses.
        draweeHolder.controller = draweeControllerBuilder.setImageRequest(imageRequest).build()
        view.setImageDrawable(draweeHolder.topLevelDrawable)
    }

    /**
     * Builds a local-resource URI whose path is the decimal id, e.g. resId 42 becomes that scheme
     * with path "42". Returns null if the builder throws UnsupportedOperationException.
     */
    private fun resToUriSafely(resId: Int): Uri? {
        return try {
            Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(resId.toString())
                .build()
        } catch (e: UnsupportedOperationException) {
            LogManager.logInfo("ImageImpl") { "resToUriSafely() >>> UnsupportedOperationException while parsing res.id[$resId] to Uri:$e" }
            null
        }
    }

    private val memoryManager = MemoryManager()

    /**
     * Must run before any other method here; until it does, loads return early and the lifecycle
     * and cache methods only log.
     */
    override fun init(context: Context, cacheConfig: DiskCacheConfigSource) {
        Fresco.initialize(
            context,
            memoryManager.buildImagePipelineConfig(context, cacheConfig),
        )
    }

    /**
     * Checking isPaused first makes repeated pause calls, and the matching resume calls, have no
     * further effect.
     */
    override fun pauseLoad() {
        if (Fresco.hasBeenInitialized() && !Fresco.getImagePipeline().isPaused) {
            Fresco.getImagePipeline().pause()
        }
    }

    override fun resumeLoad() {
        if (Fresco.hasBeenInitialized() && Fresco.getImagePipeline().isPaused) {
            Fresco.getImagePipeline().resume()
        }
    }

    /**
     * The holder must exist before parseActualResource, since the XML-driven load in realLoadUri
     * needs it and fails otherwise.
     */
    override fun parseAttributes(view: AppCompatImageView, attrs: AttributeSet?) {
        createHolder(view, attrs)
        (view as? AsyncImageView)?.let { parseActualResource(it, view.context, attrs) }
    }

    /**
     * Sets the drawable on the view directly, without touching the holder or its controller.
     */
    override fun loadDrawable(view: AsyncImageView, drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    /**
     * Records a non-null URI on the view before loading; rotate later reloads the last recorded
     * URI and clearSingleMemoryCache evicts every recorded one. Unlike realLoadUri, the
     * uninitialized case here returns without calling the listener.
     */
    override fun loadUri(
        view: AppCompatImageView,
        uri: Uri?,
        config: ImageLoadOptions,
        listener: ImageLoadCallback?,
    ) {
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
            return
        }
        if (uri != null) {
            view.addImageUri(uri)
        }
        realLoadUri(
            uri = uri,
            view = view,
            config = ImageLoadConfig(
                allowMemoryCache = config.allowMemoryCache,
                allowDiskCache = config.allowDiskCache,
                allowRetry = config.allowRetry,
                resizeOpts = config.resizeOpts,
                rotationOptions = null,
            ),
            listener = listener,
        )
    }

    override fun loadResId(view: AsyncImageView, resId: Int, config: ImageLoadOptions, listener: ImageLoadCallback?) {
        loadUri(
            view = view,
            uri = resToUriSafely(resId),
            config = config,
            listener = listener,
        )
    }

    /**
     * A null or unparsable url ends as a null uri, which realLoadUri drops without a callback.
     */
    override fun loadUrl(view: AsyncImageView, url: String?, config: ImageLoadOptions, listener: ImageLoadCallback?) {
        loadUri(
            view = view,
            uri = url.asUri(),
            config = config,
            listener = listener,
        )
    }

    /**
     * Reloads the view's last URI with rotation derived from degree, fetching it with memory and
     * disk caches off, no retry, no resize and no listener. Does nothing if no URI was ever
     * recorded.
     */
    override fun rotate(view: AsyncImageView, degree: Int) {
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
            return
        }

        val uri = view.getLastUri()
        if (uri != null) {
            realLoadUri(
                uri = uri,
                view = view,
                config = ImageLoadConfig(
                    allowMemoryCache = false,
                    allowDiskCache = false,
                    allowRetry = false,
                    rotationOptions = toRotationOptions(degree),
                    resizeOpts = null,
                ),
                listener = null,
            )
        }
    }

    /**
     * Prefers the holder's layered drawable and falls back to whatever the ImageView shows when
     * there is no holder.
     */
    override fun getDrawable(view: AsyncImageView): Drawable? {
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
            return null
        }
        return view.getDraweeHolder()?.topLevelDrawable ?: view.drawable
    }

    /**
     * Does nothing when the view has no holder or its hierarchy is not a GenericDraweeHierarchy;
     * the same holds for the other hierarchy setters below.
     */
    override fun setActualScaleType(view: AsyncImageView, scaleType: Int) {
        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        if (hierarchy != null) {
            hierarchy.actualImageScaleType = toScaleType(scaleType)
        }
    }

    /**
     * An int that toScaleType cannot map yields null, in which case only the drawable is replaced
     * and the placeholder's scale type is left as it was. Unlike setErrorHolder, this does not
     * check Fresco initialization.
     */
    override fun setPlaceHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        val scaleTypeRet = toScaleType(scaleType)
        if (scaleTypeRet == null) {
            val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(drawable)
            }
            return
        }

        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(drawable, scaleTypeRet)
        }
    }

    /**
     * Same scale-type rule as setPlaceHolder, applied to the failure layer, but only after Fresco
     * is initialized.
     */
    override fun setErrorHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
            return
        }
        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        if (hierarchy != null) {
            val scaleTypeRet = toScaleType(scaleType)
            if (scaleTypeRet != null) {
                hierarchy.setFailureImage(drawable, scaleTypeRet)
            } else {
                hierarchy.setFailureImage(drawable)
            }
        }
    }

    /**
     * Negative durations clamp to zero, e.g. -200 becomes 0 and 300 stays 300.
     */
    override fun setFadeDuration(view: AsyncImageView, durationMs: Int) {
        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        if (hierarchy != null) {
            hierarchy.fadeDuration = max(0, durationMs)
        }
    }

    /**
     * Progress layer counterpart of setPlaceHolder: an unmapped scale type replaces only the
     * drawable.
     */
    override fun setProgressBarDrawable(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        val scaleTypeRet = toScaleType(scaleType)
        if (scaleTypeRet == null) {
            val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
            if (hierarchy != null) {
                hierarchy.setProgressBarImage(drawable)
            }
            return
        }

        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        if (hierarchy != null) {
            hierarchy.setProgressBarImage(drawable, scaleTypeRet)
        }
    }

    /**
     * The retry layer is what tap-to-retry shows, enabled per load through allowRetry.
     */
    override fun setRetryHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
            return
        }

        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        if (hierarchy != null) {
            val scaleTypeRet = toScaleType(scaleType)
            if (scaleTypeRet != null) {
                hierarchy.setRetryImage(drawable, scaleTypeRet)
            } else {
                hierarchy.setRetryImage(drawable)
            }
        }
    }

    /**
     * Fills rect in place; with no generic hierarchy the rect is left untouched.
     */
    override fun getActualImageBounds(view: AsyncImageView, rect: RectF) {
        val hierarchy = view.getDraweeHolder()?.hierarchy as? GenericDraweeHierarchy
        hierarchy?.getActualImageBounds(rect)
    }

    /**
     * Touch events go to the holder so tap-to-retry can work; returns false when Fresco is
     * uninitialized or the view has no holder.
     */
    override fun onTouchEvent(view: AsyncImageView, event: MotionEvent?): Boolean {
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
            return false
        }

        return view.getDraweeHolder()?.onTouchEvent(event) ?: false
    }

    /**
     * Detaches the holder and unhooks its drawable, evicts every URI recorded on the view from the
     * memory cache, clears those records and blanks the view. The holder is attached again only
     * through onAttachedToWindow or onFinishTemporaryDetach.
     */
    override fun clearSingleMemoryCache(view: AsyncImageView) {
        val holder = view.getDraweeHolder()
        if (holder != null) {
            holder.onDetach()
            removeDrawableCallback(holder)
        }

        view.getUriList()?.forEach { uri ->
            memoryManager.evictFromMemoryCache2(uri)
        }
        view.clearTags()
        view.loadDrawable(null)
    }

    /**
     * Checks only the most recently recorded URI; earlier URIs on the same view are not
     * considered.
     */
    override fun hasMemoryCache(view: AsyncImageView): Boolean {
        return hasMemoryCache(view.getLastUri())
    }

    override fun hasDiskCache(view: AsyncImageView): Boolean {
        return hasDiskCache(view.getLastUri())
    }

    override fun hasMemoryCache(uri: Uri?): Boolean {
        return memoryManager.isInBitmapCache(uri)
    }

    override fun hasDiskCache(uri: Uri?): Boolean {
        return memoryManager.isInDiskCache2(uri)
    }

    /**
     * onAttachedToWindow and onFinishTemporaryDetach mirror onDetachedFromWindow and
     * onStartTemporaryDetach, so attach state and the drawable callback stay paired across both
     * kinds of detach.
     */
    override fun onAttachedToWindow(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            LogManager.logDebug("ImageImpl") { "onAttachedToWindow() >>> ${view.hashCode()}" }
            val holder = view.getDraweeHolder()
            if (holder != null) {
                holder.onAttach()
                addDrawableCallback(holder, view)
            }
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    /**
     * Clearing the callback after onDetach stops the drawable from invalidating a view that is no
     * longer in the window.
     */
    override fun onDetachedFromWindow(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            LogManager.logDebug("ImageImpl") { "onDetachedFromWindow() >>> ${view.hashCode()}" }
            val holder = view.getDraweeHolder()
            if (holder != null) {
                holder.onDetach()
                removeDrawableCallback(holder)
            }
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    override fun onStartTemporaryDetach(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            LogManager.logDebug("ImageImpl") { "onStartTemporaryDetach() >>> ${view.hashCode()}" }
            val holder = view.getDraweeHolder()
            if (holder != null) {
                holder.onDetach()
                removeDrawableCallback(holder)
            }
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    override fun onFinishTemporaryDetach(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            LogManager.logDebug("ImageImpl") { "onFinishTemporaryDetach() >>> ${view.hashCode()}" }
            val holder = view.getDraweeHolder()
            if (holder != null) {
                holder.onAttach()
                addDrawableCallback(holder, view)
            }
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    /**
     * Clears only memory caches; disk caches survive low-memory callbacks.
     */
    override fun onLowMemory() {
        if (Fresco.hasBeenInitialized()) {
            LogManager.logWarning("ImageImpl") { "onLowMemory() >>> " }
            memoryManager.clearMemoryCaches2()
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    /**
     * Only levels at or above TRIM_MEMORY_MODERATE (60) clear memory, e.g. 60 or
     * TRIM_MEMORY_COMPLETE (80) clear it, while TRIM_MEMORY_BACKGROUND (40) or
     * TRIM_MEMORY_UI_HIDDEN (20) leave it.
     */
    override fun onTrimMemory(level: Int) {
        if (Fresco.hasBeenInitialized()) {
            if (level >= TRIM_MEMORY_MODERATE) {
                LogManager.logWarning("ImageImpl") { "onTrimMemory() >>> level[$level]" }
                memoryManager.clearMemoryCaches2()
            }
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    /**
     * The two flags act independently; passing false for both does nothing.
     */
    override fun clearGlobalCache(memory: Boolean, disk: Boolean) {
        if (Fresco.hasBeenInitialized()) {
            if (memory) {
                memoryManager.clearMemoryCaches2()
            }
            if (disk) {
                memoryManager.clearDiskCaches2()
            }
        } else {
            if (AppContextHolder.isDebugEnabled()) {
                LogManager.logInfo("AsyncImageUtils") { "Fresco is not initialized" }
            }
        }
    }

    /**
     * Clearing the callback means later invalidations from the drawable no longer reach the view.
     */
    private fun <T : DraweeHierarchy> removeDrawableCallback(holder: DraweeHolder<T>) {
        holder.topLevelDrawable?.callback = null
    }

    /**
     * The view becomes the drawable's callback so fades and image swaps in the layered drawable
     * trigger redraws; called at holder creation and on each reattach.
     */
    private fun <T : DraweeHierarchy> addDrawableCallback(holder: DraweeHolder<T>, view: AppCompatImageView) {
        holder.topLevelDrawable?.callback = view
    }
}
