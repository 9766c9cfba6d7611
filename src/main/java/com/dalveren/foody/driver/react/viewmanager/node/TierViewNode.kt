/*
 * Measures a tier view as a Yoga leaf node. Its height is a tip text height plus a fixed stack of
 * icon, text and padding sizes, unless Yoga demands an exact height. setLocalData supplies the
 * measured tip text height and dirties the node so measure runs again. Until that happens the
 * sp_12 dimension is used for the tip text.
 */
package com.dalveren.foody.driver.react.viewmanager.node

import app.logging2.LogManager
import appstate.AppContextHolder
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R
import tiermodel.LevelTipHeightData
import kotlin.math.max

class TierViewNode : LayoutShadowNode(), YogaMeasureFunction {

    companion object {
        const val TAG = "TierViewNode"
    }

    /**
     * 0 means no tip height has arrived yet, and computeTotalHeight then uses
     * defaultTipTextHeight.
     */
    private var tierHeight = 0

    init {
        setMeasureFunction(this)
    }

    override fun measure(
        node: YogaNode?,
        width: Float,
        widthMode: YogaMeasureMode?,
        height: Float,
        heightMode: YogaMeasureMode?
    ): Long {
        // Width always passes through. An EXACTLY height is returned as given, and a NaN height
        // gets the computed total. Otherwise the larger of the two wins, so a total of 200 against
        // an offered 150 gives 200.
        val (computedWidth, computedHeight) = when {
            heightMode == YogaMeasureMode.EXACTLY -> width to height
            height.isNaN() -> width to computeTotalHeight()
            else -> width to max(computeTotalHeight(), height)
        }
        LogManager.logDebug(TAG) {
            "measure() >>> computedWidth=$computedWidth, computedHeight=$computedHeight,\nnode.childCount=${node?.childCount},\nwidth=$width,\nheight=$height,\nwidthMode=$widthMode,\nheightMode=$heightMode"
        }
        return YogaMeasureOutput.make(computedWidth, computedHeight)
    }

    override fun setLocalData(data: Any?) {
        super.setLocalData(data)
        LogManager.logDebug(TAG) { "setLocalData() >>> $data" }
        if (data is LevelTipHeightData) {
            // Zero or negative heights are ignored and keep the previous tierHeight.
            if (data.tipTextHeight > 0) {
                tierHeight = data.tipTextHeight
                dirty()
            }
        }
    }

    /**
     * Computed on first use and then kept for the life of the node.
     */
    private val heightWithoutTipText: Float by lazy { computeHeightWithoutTipText() }

    private val defaultTipTextHeight: Float by lazy {
        AppContextHolder.getContext().resources.getDimension(R.dimen.sp_12)
    }

    /**
     * Adds the icon size, the level text size and sp_24 to eleven 4dp paddings. At 4dp = 8px the
     * paddings come to 88px.
     */
    private fun computeHeightWithoutTipText(): Float {
        val padding4 = DisplayHelper.dpToPx(AppContextHolder.getContext(), 4)
        val verticalPadding = padding4 * 2

        return themedContext.resources.getDimensionPixelSize(R.dimen.level_scroll_view_icon_size) +
                verticalPadding +
                themedContext.resources.getDimensionPixelSize(R.dimen.level_scroll_view_level_text_size) +
                padding4 * 3 +
                themedContext.resources.getDimension(R.dimen.sp_24) +
                verticalPadding +
                padding4 * 4
    }

    private fun computeTotalHeight(): Float {
        return (if (tierHeight > 0) tierHeight.toFloat() else defaultTipTextHeight) + heightWithoutTipText
    }

}
