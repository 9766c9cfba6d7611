/*
 * Horizontal row of dot views used as a page indicator. setIndicators adds the dots, and
 * setDotActive switches one dot between the active and normal drawables. The dots list keeps them
 * in the order they were added, so list indices match page positions.
 */
package com.dalveren.sz.library.livechat.view.fullscreen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dalveren.foody.driver.id.R
import ui.actionsheet.DensityUtils as ScreenMetrics
import kotlin.jvm.JvmOverloads

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val dotSize = ScreenMetrics.dpToPx(6f)
    val dotMargin = ScreenMetrics.dpToPx(4f)
    val dots = mutableListOf<View>()

    fun setIndicators(num: Int) {
        // Appends to any existing dots rather than replacing them, and adds nothing when num is 0
        // or negative because 1..num is then empty.
        for (index in 1..num) {
            val dot = View(context)
            dot.setBackgroundResource(R.drawable.sl_fv_indicator_normal_bg)
            val layoutParams = LayoutParams(dotSize, dotSize)
            layoutParams.leftMargin = dotMargin
            layoutParams.rightMargin = dotMargin
            layoutParams.topMargin = dotMargin
            layoutParams.bottomMargin = dotMargin
            addView(dot, layoutParams)
            dots.add(dot)
        }
    }

    fun setDotActive(index: Int, active: Boolean) {
        // An index outside the list leaves every dot unchanged.
        if (index in dots.indices) {
            val view = dots[index]
            if (active) {
                view.setBackgroundResource(R.drawable.sl_fv_indicator_active_bg)
            } else {
                view.setBackgroundResource(R.drawable.sl_fv_indicator_normal_bg)
            }
        }
    }
}
