/*
 * Makes a SeekBar that only starts a drag when the press lands on the thumb. Taps elsewhere on the
 * track are ignored, so progress can't jump to the tapped spot.
 */
package com.dalveren.foody.driver.widgets.slideview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import com.dalveren.foody.driver.id.R

class CustomSeekBar : AppCompatSeekBar {

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.seekBarStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The thumb's bounds are relative to the padded content area and shifted by thumbOffset, so
     * they are converted to view x here. Only x is checked. Example: bounds.left 40, thumbOffset
     * 15, paddingLeft 10 give a range from 35 to 35 + width.
     */
    fun isTouchOnThumb(event: MotionEvent, bounds: Rect): Boolean {
        val thumbLeft = bounds.left - thumbOffset + paddingLeft
        val thumbWidth = bounds.width()
        val thumbRight = thumbLeft + thumbWidth
        return event.x in thumbLeft.toFloat()..thumbRight.toFloat()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only start a drag when the touch lands on the thumb
        if (event?.action == MotionEvent.ACTION_DOWN && !isTouchOnThumb(event, thumb.bounds)) {
            // Returning false on ACTION_DOWN leaves the gesture unconsumed, so the later move and
            // up events never reach this view.
            return false
        }
        return super.onTouchEvent(event)
    }
}
