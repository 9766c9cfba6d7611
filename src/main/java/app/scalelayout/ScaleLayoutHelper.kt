package app.scalelayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.dalveren.foody.driver.id.R
import scalelayout.ScaleAttrsProvider
import view.scale.HeightScaler
import view.scale.MarginScaler
import view.scale.PaddingScaler
import view.scale.WidthScaler

/**
 * Scales the children of a scale layout: sizes written in px in the layout (layout_width,
 * layout_height, padding, layout_margin) are taken as design units and turned into dp for the
 * screen. A child's layout_scaleMode flags name the values left as written.
 */
class ScaleLayoutHelper(private val host: ViewGroup) {

    fun applyScaleAttrs() {
        for (i in 0 until host.childCount) {
            val child = host.getChildAt(i)
            val params = child.layoutParams
            if (params is ScaleAttrsProvider) {
                params.getScaleAttrs().applyTo(child)
            }
        }
    }

    companion object {
        // Sorted by attribute id, as obtainStyledAttributes needs.
        private val SIZE_ATTRS = intArrayOf(
            android.R.attr.padding,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin
        )
        private const val INDEX_PADDING = 0
        private const val INDEX_WIDTH = 1
        private const val INDEX_HEIGHT = 2
        private const val INDEX_MARGIN = 3

        @JvmStatic
        fun create(context: Context, attrs: AttributeSet?): ScaleAttrSet {
            val set = ScaleAttrSet()
            if (attrs == null) return set
            val modeArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleLayout)
            val mode = modeArray.getInt(R.styleable.ScaleLayout_layout_scaleMode, 0)
            modeArray.recycle()
            val array = context.obtainStyledAttributes(attrs, SIZE_ATTRS)
            try {
                for (index in SIZE_ATTRS.indices) {
                    val px = pxValue(array.peekValue(index)) ?: continue
                    set.add(
                        when (index) {
                            INDEX_PADDING -> PaddingScaler(px, mode)
                            INDEX_WIDTH -> WidthScaler(px, mode)
                            INDEX_HEIGHT -> HeightScaler(px, mode)
                            else -> MarginScaler(px, mode)
                        }
                    )
                }
            } finally {
                array.recycle()
            }
            return set
        }

        /** The value of a dimension written in px, or null for any other value. */
        private fun pxValue(value: TypedValue?): Int? {
            if (value == null || value.type != TypedValue.TYPE_DIMENSION) return null
            val unit = (value.data shr TypedValue.COMPLEX_UNIT_SHIFT) and TypedValue.COMPLEX_UNIT_MASK
            if (unit != TypedValue.COMPLEX_UNIT_PX) return null
            return TypedValue.complexToFloat(value.data).toInt()
        }
    }
}
