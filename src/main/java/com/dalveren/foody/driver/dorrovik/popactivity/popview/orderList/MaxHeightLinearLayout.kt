/*
 * A LinearLayout that caps its own height. The cap is read once from styled attributes, either as
 * a fixed pixel size or as a fraction of the screen height, and onMeasure applies it by replacing
 * the incoming height spec with an AT_MOST limit.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import util.DisplayUtils
import com.dalveren.foody.driver.id.R
class MaxHeightLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A cap of 0 means no cap, and onMeasure then passes the height spec through unchanged.
     */
    private var maxHeight = 0
    private var heightRatio = 0f

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.maxHeightLinearLayoutAttrs, 0, 0).apply {
            try {
                // Index 0 of the styleable array is the fixed size in pixels; it falls back to 0
                // when unset.
                maxHeight = this.getDimensionPixelSize(0, 0)
                // Without a fixed max height, use a fraction of the screen height
                if (maxHeight == 0) {
                    heightRatio = this.getFloat(1, 0f)
                    // For example, a screen height of 2000 and a ratio of 0.6 give a cap of 1200
                    // px; a ratio of 0 keeps the cap at 0, which means no cap.
                    maxHeight = (DisplayUtils.screenHeight * heightRatio).toInt()
                }
            } finally {
                // Sits in finally so the TypedArray is recycled even if a read throws.
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
            // An UNSPECIFIED spec has no usable size, so it is always capped; other modes are
            // capped only when larger than the cap. With a 1200 cap, 1500 becomes AT_MOST 1200,
            // while 800 stays as given.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || measuredHeight > maxHeight) {
                heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
