/*
 * Measures a Yoga leaf node whose height comes from a JSON column height passed to setLocalData,
 * and whose width is the width Yoga offers. A changed height sets needsUpdate and marks the node
 * dirty so Yoga measures it again. onCollectExtraUpdates queues a layout update against the parent
 * only while needsUpdate is false.
 */
package com.dalveren.foody.driver.react.viewmanager.node

import app.logging2.LogManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.UIViewOperationQueue
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.dalveren.android.base.common.gson.optIntOr
import com.google.gson.JsonObject

class HorizontalColumnChartNode(val reactContext: ReactContext? = null) : LayoutShadowNode(), YogaMeasureFunction {

    companion object {
        private const val TAG = "HorizontalColumnChartNode"
    }

    /**
     * Starts at -1, and measure reports it unchanged, so the node measures to height -1 until data
     * supplies a height.
     */
    private var columnHeight: Int = -1

    // Set when a new column height arrived and the node was marked dirty
    private var needsUpdate: Boolean = false

    init {
        setMeasureFunction(this)
    }

    /**
     * No layout update is queued when the node has no parent or the queue is null.
     */
    override fun onCollectExtraUpdates(uiViewOperationQueue: UIViewOperationQueue?) {
        super.onCollectExtraUpdates(uiViewOperationQueue)
        if (needsUpdate) {
            return
        }
        parent?.let { parent ->
            uiViewOperationQueue?.enqueueUpdateLayout(
                parent.reactTag,
                reactTag,
                screenX,
                screenY,
                screenWidth,
                screenHeight
            )
        }
    }

    override fun setLocalData(data: Any?) {
        super.setLocalData(data)
        try {
            val config = data ?: return
            if (config !is JsonObject) {
                return
            }

            // A missing key gives -1, the same as the starting value, so it counts as no change.
            // For example, 120 arriving while columnHeight is 80 stores 120 and dirties the node,
            // and a second 120 only clears needsUpdate.
            config.optIntOr("column_height_key", -1).let {
                if (it != columnHeight) {
                    columnHeight = it
                    needsUpdate = true
                    dirty()
                } else {
                    needsUpdate = false
                }
            }
            // Runs for every JsonObject payload, whether the height changed or not.
            markUpdated()
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { e.message.toString() }
        }
    }

    override fun isVirtualAnchor(): Boolean {
        return true
    }

    override fun isYogaLeafNode(): Boolean {
        return true
    }

    override fun measure(
        node: YogaNode?,
        width: Float,
        widthMode: YogaMeasureMode?,
        height: Float,
        heightMode: YogaMeasureMode?
    ): Long {
        // The offered width is cut to an Int, and the measure modes and offered height are
        // ignored.
        return YogaMeasureOutput.make(width.toInt(), columnHeight)
    }
}
