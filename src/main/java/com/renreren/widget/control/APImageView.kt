/*
 * An image view that loads pictures from URLs with Picasso and can clip its drawing to a rounded
 * rectangle. onLayout works out where the scaled image sits vertically and builds a rounded clip
 * path there, which onDraw applies before normal drawing. loadImage can first try a URL with a
 * screen-density suffix through UrlTarget, which falls back to the plain URL if that load fails.
 * Assigning picassoTarget cancels the previous target's request, so at most one target-based load
 * is pending at a time.
 */
package com.renreren.widget.control

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlin.math.max
import com.dalveren.foody.driver.id.R

class APImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val cornerBounds = RectF()
    /**
     * In pixels, read from apiv_corner_radius. A value of 0 turns off building the clip path. A
     * new value takes effect at the next layout pass.
     */
    var cornerRadius: Int = 0
    private var clipPath: Path? = null
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the strong reference
     * that keeps UrlTarget alive until it is called.
     */
    private var picassoTarget: Target? = null
        set(value) {
            field?.apply {
                Picasso.get().cancelRequest(this)
            }
            field = value
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.APImageView, defStyleAttr, 0)
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.APImageView_apiv_corner_radius, 0)
        typedArray.recycle()
    }

    /**
     * Inserts a density suffix before the last dot. For example, at 240 dpi "banner.png" becomes
     * "banner_1_5x.png". Returns null when there is no dot or the dot is the first character.
     */
    private fun withDensitySuffix(url: String?): String? {
        url ?: return null

        val extPos = url.lastIndexOf('.')
        if (extPos <= 0) return null

        val dpi = context.resources.displayMetrics.densityDpi
        val suffix = when {
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> "_1x" // MDPI - 160
            dpi <= DisplayMetrics.DENSITY_HIGH -> "_1_5x" // HDPI - 240
            dpi <= DisplayMetrics.DENSITY_XHIGH -> "_2x" // XHDPI - 320
            else -> "_3x" // XXHDPI - 480, XXXHDPI - 640
        }

        return url.substring(0, extPos) + suffix + url.substring(extPos)
    }

    override fun onDraw(canvas: Canvas) {
        // The clip is applied before super.onDraw so the image is drawn inside it; an empty path
        // is skipped.
        clipPath?.apply {
            if (!isEmpty) {
                canvas.clipPath(this)
            }
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The clip path is built only when there is a drawable and a positive radius. Once
        // created, it stays set even if the radius later becomes 0.
        drawable?.apply {
            if (cornerRadius > 0) {
                // image height after drawing in imageview
                val imgHeight = intrinsicHeight * (width - paddingLeft - paddingRight) / intrinsicWidth
                // half of the space left between the imageview and image
                val hLeft = max(0, height - paddingTop - paddingBottom - imgHeight).toFloat() / 2

                // Example: a 200×160 view with no padding and a 100×50 drawable gives imgHeight
                // 100 and hLeft 30, so the bounds run from top 30 to bottom 130.
                cornerBounds.set(
                        paddingLeft.toFloat(),
                        paddingTop + hLeft,
                        (width - paddingRight).toFloat(),
                        height - paddingBottom - hLeft
                )

                (clipPath ?: Path().apply { clipPath = this }).apply {
                    // The reset clears the previous rectangle, so the path always holds exactly
                    // one rounded rectangle for the current size.
                    reset()
                    addRoundRect(cornerBounds, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
                }
            }
        }
    }

    /**
     * Utility function for loading image from Url
     *
     * @param url image url
     * @param considerDensity append a density suffix to url
     * @param placeholder default image
     */
    @JvmOverloads
    fun loadImage(url: String?, considerDensity: Boolean = true, @DrawableRes placeholder: Int = 0) {
        // A placeholder id of 0 means no placeholder.
        loadImage(url, considerDensity,
                if (placeholder == 0) null else
                    ContextCompat.getDrawable(context, placeholder)
        )
    }

    private fun loadImage(url: String?, considerDensity: Boolean, placeholder: Drawable?) {
        // A null or empty URL shows the placeholder. Clearing the target also cancels any pending
        // density-suffixed load.
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(placeholder)
            picassoTarget = null
            return
        }

        if (considerDensity) {
            // When no suffix can be built, the plain URL is requested, still through UrlTarget.
            val densityUrl = withDensitySuffix(url) ?: url
            val target = UrlTarget(this, url)
            picassoTarget = target
            // Picasso 2.7 takes no null placeholder: none is set then.
            Picasso.get().load(densityUrl).apply { placeholder?.let { placeholder(it) } }.into(target)
        } else {
            // A direct load replaces any earlier target, which cancels that target's request.
            picassoTarget = null
            Picasso.get().load(url).apply { placeholder?.let { placeholder(it) } }.into(this)
        }
    }

    fun setUrlDrawable(url: String?) {
        // Uses the defaults: density suffix on, no placeholder.
        loadImage(url)
    }

    private fun toDrawable(bitmap: Bitmap?): Drawable? {
        return if (bitmap == null) null else BitmapDrawable(resources, bitmap)
    }

    fun setBackgroundBitmap(bitmap: Bitmap?) {
        // A null bitmap clears the background.
        background = toDrawable(bitmap)
    }

    class UrlTarget(private val imageView: APImageView, private val url: String?) : Target {
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            imageView.setImageDrawable(errorDrawable)
            // The retry uses the original URL with density off and no placeholder. It loads
            // straight into the view, so a second failure does not start another retry.
            imageView.loadImage(url, false)
        }
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            imageView.setImageBitmap(bitmap)
        }
        override fun onPrepareLoad(placeholderDrawable: Drawable?) {
            imageView.setImageDrawable(placeholderDrawable)
        }
    }
}
