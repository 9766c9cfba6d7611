/*
 * Resizes the level icon inside each pager item as the pager scrolls. The page being left shrinks
 * from full size toward 0.65, the next page grows from 0.65 toward full size, and every other item
 * stays at 0.65. onItemScrolled hands each item to applyScale, which sizes the icon from a
 * dimension resource.
 */
package com.dalveren.foody.driver.widgets.tieringview.listener.sub

import android.view.View
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import pager.listeners.ItemPageListener

internal class IconAnimator() : ItemPageListener() {
    private val iconSize by lazy {
        AppContextHolder.getContext().resources.getDimension(R.dimen.level_scroll_view_icon_size)
    }

    private fun applyScale(
        itemView: View,
        childIndex: Int,
        position: Int,
        positionOffset: Float
    ) {
        // For example, at position 2 with offset 0.4, item 2 gets scale 0.86, item 3 gets 0.79,
        // and item 4 gets 0.65.
        val scale = when (childIndex) {
            position -> 1f - (1f - 0.65f) * positionOffset
            position + 1 -> 0.65f + (1f - 0.65f) * positionOffset
            else -> 0.65f
        }

        if (scale.isInfinite() || scale.isNaN()) return

        itemView.findViewById<View>(R.id.level_icon)?.apply {
            val lp = layoutParams
            val width = (iconSize * scale).toInt()
            val height = (iconSize * scale).toInt()
            // Only changes the layout params when the size actually differs, which avoids a layout
            // pass on every scroll frame.
            if (lp.width != width || lp.height != height) {
                lp.width = width
                lp.height = height
                layoutParams = lp
                requestLayout()
            }
        }
    }

    override fun onItemScrolled(
        itemView: View, itemIndex: Int, position: Int, positionOffset: Float
    ) {
        applyScale(itemView, itemIndex, position, positionOffset)
    }
}
