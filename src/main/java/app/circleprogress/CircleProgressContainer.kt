/*
 * Hosts a circular progress bar with a text label or an icon in the middle. It inflates its layout
 * into itself, reads styled attributes, and forwards setters to the inflated text view, icon image
 * view and CircleProgressView. Child lookups go through findCachedView, which remembers each view
 * once found. setText and setIconType each show one of text and icon and hide the other, so
 * whichever runs last decides what is visible.
 */
package app.circleprogress

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.circleprogressbar.CircleProgressView

class CircleProgressContainer : FrameLayout {

    /**
     * Only non-null lookups are stored, so an id that is missing at first is searched again on the
     * next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var text: String = ""
    /**
     * These defaults come from resources and act as fallbacks when the matching attribute is
     * absent.
     */
    private var textColor: Int = resources.getColor(R.color.circle_progress_bar_text_color)
    private var textSize: Float = resources.getDimension(R.dimen.sp_12)
    private var typeface = 2
    /**
     * 0 resolves to no icon in resolveIconResource, so by default the text stays visible.
     */
    private var iconType = 0

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    /**
     * View.inflate attaches the layout to this view, so each call adds another copy of it, while
     * the cache keeps returning the views found first.
     */
    fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        View.inflate(
                context,
                R.layout.circle_progress_bar_view,
                this
        )

        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.circleProgressBarView,
                defStyle,
                0
        )

        // Indexes are positions within R.styleable.circleProgressBarView, not attribute ids.
        text = typedArray.getString(0) ?: ""
        // Each read falls back to the field's current value when the attribute is not set.
        textColor = typedArray.getColor(1, textColor)
        textSize = typedArray.getDimension(2, textSize)
        typeface = typedArray.getInt(3, typeface)

        // Indexes 4 and 5 are not read here.
        iconType = typedArray.getInt(6, iconType)

        // setText shows the text and hides the icon, then setIconType may swap them. For example,
        // iconType 1 leaves the icon visible and the text invisible, while iconType 0 leaves the
        // text showing.
        setText(text)
        // getDimension already returns pixels, so PX keeps the size from being scaled a second
        // time.
        setTextSize(textSize, TypedValue.COMPLEX_UNIT_PX)
        setTextColor(textColor)
        setTypeface(typeface)
        setIconType(iconType)

        // Recycling must come after every read from typedArray.
        typedArray.recycle()
    }

    /**
     * An iconType with no drawable changes nothing, so it does not bring back hidden text.
     */
    fun setIconType(iconType: Int) {
        val iconResId = resolveIconResource(iconType)
        if (iconResId != null) {
            val iconImageView = findCachedView(R.id.iv_circle_icon) as ImageView?
            iconImageView?.visibility = View.VISIBLE

            val textView = findCachedView(R.id.tv_circle_text) as RobotoTextView?
            textView?.visibility = View.INVISIBLE

            iconImageView?.setImageResource(iconResId)
        }
    }

    fun findCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId]
        if (cachedView != null) {
            return cachedView
        } else {
            val view = findViewById<View>(viewId)
            view?.let { viewCache[viewId] = it }
            return view
        }
    }

    /**
     * Only 1 maps to a drawable.
     */
    fun resolveIconResource(iconType: Int): Int? = when (iconType) {
        1 -> com.dalveren.foody.driver.id.R.drawable.icon_incentives_success
        else -> null
    }

    fun setText(text: String) {
        val textView = findCachedView(R.id.tv_circle_text) as RobotoTextView?
        textView?.text = text
        textView?.visibility = View.VISIBLE

        val iconImageView = findCachedView(R.id.iv_circle_icon) as ImageView?
        iconImageView?.visibility = View.INVISIBLE
    }

    /**
     * Callers that pass no unit get SP; initAttributes passes PX instead.
     */
    fun setTextSize(size: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        val textView = findCachedView(R.id.tv_circle_text) as RobotoTextView?
        textView?.setTextSize(unit, size)
    }

    fun setTextColor(@ColorInt color: Int) {
        val textView = findCachedView(R.id.tv_circle_text) as RobotoTextView?
        textView?.setTextColor(color)
    }

    /**
     * The int is passed straight to applyTypefaceStyle without checking it.
     */
    fun setTypeface(typefaces: Int) {
        val textView = findCachedView(R.id.tv_circle_text) as RobotoTextView?
        textView?.applyTypefaceStyle(typefaces)
    }

    /**
     * This and the setters below do nothing if the layout has no circle_progress_view.
     */
    fun setAnimationDuration(duration: Int) {
        (findCachedView(R.id.circle_progress_view) as CircleProgressView?)?.setAnimationDuration(duration)
    }

    fun setCircleLineBackColor(color: Int) {
        (findCachedView(R.id.circle_progress_view) as CircleProgressView?)?.setCircleLineBackColor(color)
    }

    fun setCircleLineCompleteColor(color: Int) {
        (findCachedView(R.id.circle_progress_view) as CircleProgressView?)?.setCircleLineCompleteColor(color)
    }

    fun setCircleLineFrontColor(color: Int) {
        (findCachedView(R.id.circle_progress_view) as CircleProgressView?)?.setCircleLineFrontColor(color)
    }

    fun setProgress(progress: Int) {
        (findCachedView(R.id.circle_progress_view) as CircleProgressView?)?.setProgress(progress)
    }

    fun setStrokeWidth(strokeWidth: Float) {
        (findCachedView(R.id.circle_progress_view) as CircleProgressView?)?.setStrokeWidth(strokeWidth)
    }
}
