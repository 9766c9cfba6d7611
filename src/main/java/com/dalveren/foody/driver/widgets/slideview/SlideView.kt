/*
 * Builds a slide-to-confirm control: a CustomSeekBar with main text, sub text and a loading image,
 * styled from XML attributes. The view is the seek bar's own change listener. While dragging,
 * progress tints a gradient background and fades the texts. On release, progress animates to 0 or
 * 100 depending on reboundLimit, and slideListener is told which end was reached. Child views are
 * found through findCachedView, and in React Native hosts each layout request is also reported to
 * UIManagerModule.
 */
package com.dalveren.foody.driver.widgets.slideview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.common.lazyOnce
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R
import app.slideview.SlideStateListener
import appstate.AppContextHolder
import com.google.gson.JsonObject

/**
 * init registers this instance as the listener of the inner seek bar, so the three SeekBar
 * callbacks below run for every drag.
 */
class SlideView : FrameLayout, SeekBar.OnSeekBarChangeListener {

    enum class State {
        NORMAL,
        LOADING
    }

    /**
     * INVISIBLE keeps each view's space, so swapping text and spinner does not shift the layout;
     * both branches touch loadingAnimator.value.
     */
    var state: State = State.NORMAL
        set(value) {
            field = value
            when (value) {
                State.NORMAL -> {
                    findCachedView<RobotoTextView>(R.id.slide_view_text)!!.visibility = VISIBLE
                    findCachedView<ImageView>(R.id.slide_view_loading)!!.visibility = INVISIBLE
                    loadingAnimator.value.cancel()
                }
                State.LOADING -> {
                    findCachedView<RobotoTextView>(R.id.slide_view_text)!!.visibility = INVISIBLE
                    findCachedView<ImageView>(R.id.slide_view_loading)!!.visibility = VISIBLE
                    loadingAnimator.value.start()
                }
                else -> {}
            }
        }

    /**
     * Only successful lookups are stored; a missing id is searched again on every call.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    var enableTextAlphaAnim = true

    /**
     * This flat fill is also the no-gradient marker: onProgressChanged skips the gradient while
     * start and end colours both equal it.
     */
    @ColorInt
    private var backgroundColor: Int = resources.getColor(R.color.brand)

    @ColorInt
    private var startColor: Int = backgroundColor

    @ColorInt
    private var endColor: Int = backgroundColor

    /**
     * The loading image turns a full circle each second and restarts forever until cancelled in
     * state NORMAL or on detach.
     */
    private val loadingAnimator = lazyOnce {
        val objectAnimator =
            ObjectAnimator.ofFloat(findCachedView<ImageView>(R.id.slide_view_loading), "rotation", 0f, 360f)
                .apply {
                    duration = 1_000
                    repeatMode = ObjectAnimator.RESTART
                    repeatCount = ObjectAnimator.INFINITE
                }
        objectAnimator
    }

    var slideListener: SlideStateListener? = null

    /**
     * This is the fraction of the 0..100 range that a release must pass to snap to 100. With 0.67,
     * a release at 68 goes to 100 and one at 67 goes back to 0.
     */
    var reboundLimit = 0.67f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    /**
     * Holds the progress animation now running; animateProgress cancels the old one first, so at
     * most one runs.
     */
    private var animator: ValueAnimator? = null

    fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflated without a root and then added with MATCH_PARENT width and WRAP_CONTENT height,
        // so these params replace any from the layout root.
        View.inflate(context, R.layout.slide_view, null)
            .also {
                addView(
                    it,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }

        // defStyle serves as both the default style attribute and the default style resource; the
        // array must be recycled once every value is read.
        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SlideView, defStyle, defStyle)

        val textStr = a.getString(7) ?: ""
        val textColor = a.getColor(8, resources.getColor(R.color.sv_text_color_default))
        val textSize = a.getDimension(9, resources.getDimension(R.dimen.sv_text_size_default))

        enableTextAlphaAnim = a.getBoolean(1, enableTextAlphaAnim)

        backgroundColor = a.getColor(0, backgroundColor)

        startColor = a.getColor(3, backgroundColor)
        endColor = a.getColor(2, backgroundColor)

        val sliderRadius =
            a.getDimension(5, resources.getDimension(R.dimen.sv_slider_radius_default))
        val sliderPadding = a.getDimensionPixelOffset(
            4,
            resources.getDimensionPixelOffset(R.dimen.sv_slider_padding_default)
        )

        val sliderThumbResId = a.getResourceId(10, R.drawable.slide_view_thumb)

        reboundLimit = a.getFloat(6, reboundLimit)

        a.recycle()

        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values round every corner alike.
        val radius = FloatArray(8) { sliderRadius }
        val rr = RoundRectShape(radius, null, null)
        ShapeDrawable(rr).also {
            it.paint.color = resources.getColor(R.color.brand)
            // When set as the background, the drawable's padding becomes this view's padding,
            // which insets the inflated content.
            it.setPadding(
                sliderPadding,
                sliderPadding,
                sliderPadding,
                sliderPadding
            )
            background = it
        }

        // This replaces the brand colour painted above with the colour from the attributes and
        // syncs the field.
        setSlideBackgroundColor(backgroundColor)
        setText(textStr)
        setTextColor(textColor)
        // getDimension already returns pixels, so the unit is given as PX; the plain setTextSize
        // would read the value as sp.
        findCachedView<RobotoTextView>(R.id.slide_view_text)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        val sliderThumb = resources.getDrawable(sliderThumbResId)
        setSliderThumb(sliderThumb)

        findCachedView<CustomSeekBar>(R.id.slide_view_seek_bar)!!.setOnSeekBarChangeListener(this)
    }

    /**
     * Only the fields change; the new colours show at the next onProgressChanged. An omitted
     * argument keeps its current colour.
     */
    fun setGradientColors(
        @ColorInt startColor: Int = this.startColor,
        @ColorInt endColor: Int = this.endColor
    ) {
        this.startColor = startColor
        this.endColor = endColor
    }

    /**
     * Moves progress from its current value to the target in 80 ms. Each frame sets
     * seekBar.progress, which calls onProgressChanged with fromUser false.
     */
    fun animateProgress(
        seekBar: SeekBar,
        progress: Int,
        onEnd: (() -> Unit)?
    ) {
        animator?.cancel()

        animator = ValueAnimator.ofInt(seekBar.progress, progress).apply {
            duration = 80
            addUpdateListener { seekBar.progress = it.animatedValue as Int }
            // Both a finished and a cancelled animation release the animator and run the callback
            addListener(object : Animator.AnimatorListener {
                // A cancelled ValueAnimator also calls onAnimationEnd, so this flag makes sure
                // onEnd runs only once.
                private var finished = false

                override fun onAnimationCancel(animation: Animator) {
                    // Cancelling still runs onEnd, so a slide replaced by a new one still reports
                    // its own target.
                    animator = null
                    if (!finished) {
                        finished = true
                        onEnd?.invoke()
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    if (!finished) {
                        finished = true
                        onEnd?.invoke()
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here runs any pending onEnd, so slideListener may still be called during
        // detach.
        animator?.cancel()
        animator = null
        loadingAnimator.value.cancel()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (startColor != backgroundColor || endColor != backgroundColor) {
            (background as? ShapeDrawable)?.also {
                // The start colour fills up to the progress fraction, and the gradient then blends
                // to the end colour at the right edge. At 40, the first 40% of the width is
                // startColor, and CLAMP keeps the area left of the first stop at that colour.
                val positions = floatArrayOf(progress / 100f, 1f)
                val colors = intArrayOf(startColor, endColor)
                val gradient =
                    LinearGradient(0f, 0f, width.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
                it.paint.shader = gradient
                it.invalidateSelf()
            }
        }

        if (enableTextAlphaAnim) {
            // At progress 25, the alpha is 0.75; at 100, both texts are fully transparent.
            val alpha = 1.0f - progress / 100.0f
            findCachedView<TextView>(R.id.slide_view_text)!!.alpha = alpha
            findCachedView<RobotoTextView>(R.id.slide_view_sub_text)!!.alpha = alpha

        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // A new touch stops a running snap animation, whose cancel still runs its completion
        // callback.
        animator?.cancel()
        animator = null
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.also {
            // Any release at or under the limit, including 0, animates back to 0.
            if (it.progress > 100 * reboundLimit) {
                slideToProgress(it, 100)
            } else {
                slideToProgress(it, 0)
            }

        }
    }

    override fun requestLayout() {
        super.requestLayout()
        (context as? ReactContext)
            ?.getNativeModule(UIManagerModule::class.java)
            ?.let {
                // Only when hosted in a ReactContext: a local-data object flagged request_layout
                // is sent for this view's id.
                it.setViewLocalData(id, JsonObject().apply {
                    addProperty("request_layout", true)
                })
            }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Touches are handled by the inner seek bar, so it must be disabled too.
        findCachedView<CustomSeekBar>(R.id.slide_view_seek_bar)!!.also {
            it.isEnabled = enabled
        }
    }

    /**
     * The field must track the paint colour because onProgressChanged compares the gradient
     * colours against it.
     */
    fun setSlideBackgroundColor(@ColorInt color: Int) {
        this.backgroundColor = color
        (background as? ShapeDrawable)?.also {
            it.paint?.color = color
            it.invalidateSelf()
        }
    }

    fun setText(text: CharSequence?) {
        findCachedView<RobotoTextView>(R.id.slide_view_text)!!.text = text
    }

    fun setTextColor(@ColorInt color: Int) {
        findCachedView<RobotoTextView>(R.id.slide_view_text)!!.setTextColor(color)
    }

    fun setTextSize(textSize: Float) {
        findCachedView<RobotoTextView>(R.id.slide_view_text)!!.textSize = textSize
    }

    fun setSubText(text: CharSequence?) {
        // A null or blank sub text sets the view to GONE, so it takes no space.
        findCachedView<RobotoTextView>(R.id.slide_view_sub_text)!!.isVisible = !text.isNullOrBlank()
        findCachedView<RobotoTextView>(R.id.slide_view_sub_text)!!.text = text
    }

    fun setSubTextColor(@ColorInt color: Int) {
        findCachedView<RobotoTextView>(R.id.slide_view_sub_text)!!.setTextColor(color)
    }

    fun setSubTextSize(textSize: Float) {
        findCachedView<RobotoTextView>(R.id.slide_view_sub_text)!!.textSize = textSize
    }

    fun setRadius(radius: Int) {
        (background as? ShapeDrawable)?.also {
            // This replaces the shape with one uniform radius on all eight values; paint and
            // padding stay unchanged.
            it.shape = RoundRectShape(FloatArray(8) { _ -> radius.toFloat() }, null, null)
        }
    }

    fun setSliderThumb(drawable: Drawable) {
        findCachedView<CustomSeekBar>(R.id.slide_view_seek_bar)!!.apply {
            this.thumb = drawable
            // The offset is a fixed 15 dp whatever the drawable; CustomSeekBar.isTouchOnThumb
            // subtracts this same offset.
            thumbOffset = DisplayHelper.dpToPx(AppContextHolder.getContext(), 15)
        }
    }

    fun slideToProgress(seekBar: SeekBar, progress: Int) {
        // After the animation, target 0 calls onSlideOpen and clears the gradient so the flat fill
        // shows, and target 100 calls onSlideClose. Any other target notifies no one.
        animateProgress(seekBar, progress) {
            if (progress == 0) {
                slideListener?.onSlideOpen(this@SlideView)

                (background as? ShapeDrawable)?.also {
                    it.paint.shader = null
                    it.invalidateSelf()
                }
            } else if (progress == 100) {
                slideListener?.onSlideClose(this@SlideView)
            }
        }
    }

    /**
     * Lookups go through viewCache first. Because T is erased, the cast is unchecked: a wrong type
     * fails with ClassCastException where the result is used, not here as null.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view as? T
    }

    companion object {
    }
}
