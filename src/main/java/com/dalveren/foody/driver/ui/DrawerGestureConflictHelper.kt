/*
 * Builds a pixel rect for the left edge of the screen, for use as a system gesture exclusion area.
 * The rect is 56dp wide and at most 180dp tall, centred vertically on the screen.
 */
package com.dalveren.foody.driver.ui

import android.graphics.Rect
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.ui.DisplayHelper
import app.logging2.logDebug

object DrawerGestureConflictHelper {
    /**
     * 屏幕左侧 center 竖直区域需要去除的范围
     */
    fun makeLeftCenterSystemGestureExclusionRect(): Rect {
        val limitVerticalSize = DisplayHelper.dp2px(AppContextHolder.getContext(), 180)
        val maxHorizontalSize = DisplayHelper.dp2px(AppContextHolder.getContext(), 56)
        val screenWidth = DisplayHelper.getScreenWidth(AppContextHolder.getContext())
        val screenHeight = DisplayHelper.getScreenHeight(AppContextHolder.getContext())

        logDebug("DrawerGestureConflictHelper") { "screen: w=$screenWidth, h=$screenHeight, limitVerticalSizePx=$limitVerticalSize" }

        // Example: if 180dp is 540px on a 2000px-high screen, the margin is (2000-540)/2 = 730 and
        // the rect spans 730 to 1270. A screen 540px high or less gets the full height.
        return if (screenHeight <= limitVerticalSize) {
            Rect(0, 0, maxHorizontalSize, screenHeight)
        } else {
            val verticalMargin = (screenHeight - limitVerticalSize) / 2
            Rect(
                0,
                verticalMargin,
                maxHorizontalSize,
                limitVerticalSize + verticalMargin
            )
        }
    }
}
