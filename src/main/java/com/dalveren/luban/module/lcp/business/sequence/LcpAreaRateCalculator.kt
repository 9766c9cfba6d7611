/*
 * Works out how much of the screen the visible, collected view rectangles cover, either as one
 * percentage or as one ratio per view type, and hands results to a callback instead of returning
 * them. calculateViewAreaRate and calculateFullyRender only forward to compute and
 * computeByViewType, which filter the records in stages and then measure area by summing
 * rectangles or by their union, chosen through LcpSequenceConfig. When debugging is on, the
 * ScreenAreas passed back holds the list left after each stage.
 */
package com.dalveren.luban.module.lcp.business.sequence

import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import app.lcp.sequence.ScreenAreas
import app.lcp.sequence.ViewRenderRecord
import app.lcp2.AreaUnionUtil
import com.dalveren.luban.module.lcp.data.RenderReason
import com.dalveren.luban.module.lcp.data.ViewType
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * LCP序列计算区域比率的类
 */
class LcpAreaRateCalculator {
    companion object {
        /**
         * Read once for the class; when true, compute builds a ScreenAreas that records each
         * filtering stage.
         */
        private val debugEnabled = AppContextHolder.isDebug
    }

    fun calculateViewAreaRate(
        viewAreas: List<ViewRenderRecord>,
        force: Boolean,
        result: (Int, ScreenAreas?) -> Unit,
    ) {
        val startTime = System.nanoTime()
        compute(viewAreas, force) { areaRate, temp ->
            result(areaRate, temp)
        }
    }

    fun compute(
        viewAreas: List<ViewRenderRecord>,
        force: Boolean,
        result: (Int, ScreenAreas?) -> Unit,
    ) {
        val debugCache = if (debugEnabled) ScreenAreas(viewAreas, listOf()) else null
        // Result codes tell the failing stage apart: -1 means no records (answered before
        // runLcpAction), -2 means none visible, -3 means area could not be computed.
        if (viewAreas.isEmpty()) { // no view
            result(-1, debugCache)
            return
        }
        runLcpAction(force) {
            // filter view with visible and is inScreen
            val inScreenViews = viewAreas.filter {
                it.isVisible()
            }
            debugCache?.inScreens = inScreenViews
            if (inScreenViews.isEmpty()) {
                // no view in screen
                result(-2, debugCache)
                return@runLcpAction
            }
            val collectedViews = inScreenViews.filter { it.isCollected() }
            debugCache?.computeAreas = collectedViews
            // The sum counts overlapping parts twice while the union does not, so two 100x100
            // rects overlapping by half give 20000 here but 15000 there. An empty collected list
            // makes both return -1, which becomes -3.
            val unionArea = if (LcpSequenceConfig.isLcpReportEnabled()) {
                computeTotalArea(collectedViews)
            } else {
                computeUnionArea(collectedViews)
            }
            if (unionArea < 0) {
                // error occurred when computing the area
                result(-3, debugCache)
                return@runLcpAction
            }

            // Rounded up: 250000 px on a 1000000 px screen gives 25, while 250001 px gives 26. A
            // summed area can push the rate past 100.
            val areaRate = ceil(unionArea.toDouble() * 100 / screenArea).toInt()
            result(areaRate, debugCache)
        }
    }

    @WorkerThread
    private fun computeTotalArea(viewAreas: List<ViewRenderRecord>): Int {
        val rects = viewAreas.map { it.getVisibleRect() }
        if (rects.isEmpty()) {
            return -1
        }
        var totalArea = 0
        rects.forEach {
            // Indices 0,1 and 2,3 are taken as opposite corners; abs keeps width and height
            // positive whichever corner is larger.
            val w = abs(it[2] - it[0])
            val h = abs(it[3] - it[1])
            totalArea += w * h
        }
        return totalArea
    }

    @WorkerThread
    private fun computeUnionArea(viewAreas: List<ViewRenderRecord>): Int {
        val rects = viewAreas.map { it.getVisibleRect() }
        if (rects.isEmpty()) {
            return -1
        }
        return AreaUnionUtil.unionArea(ArrayList(rects))
    }

    /**
     * 计算元素面积区域比率
     */
    fun computeByViewType(
        viewAreas: List<ViewRenderRecord>,
        result: (Map<ViewType, Int>?, Map<ViewType, Double>?) -> Unit,
    ) {
        // Empty input, no visible records and no rendered records all answer with two nulls.
        if (viewAreas.isEmpty()) {
            result(null, null)
            return
        }
        runInBackground {
            val inScreenViews = viewAreas.filter {
                it.isVisible()
            }
            if (inScreenViews.isEmpty()) {
                // no view in screen
                result(null, null)
                return@runInBackground
            }

            val collectedViews = inScreenViews.filter {
                // Keeps records whose render reason is at least ALREADY_RENDERED, a different test
                // from isCollected used in compute.
                it.resolveRenderReason().value >= RenderReason.ALREADY_RENDERED.value
            }
            if (collectedViews.isEmpty()) {
                result(null, null)
                return@runInBackground
            }
            val viewTypeRecord = mutableMapOf<ViewType, Int>()
            val ratioRecord = mutableMapOf<ViewType, Double>()
            // Every type except UNKNOWN gets an entry even with no records; its flags stay 0 and
            // its area comes back as -1.
            ViewType.values().filter {
                it != ViewType.UNKNOWN
            }.forEach { viewType ->
                val typedViews = collectedViews.filter { it.viewType == viewType }
                // merge renderReason
                viewTypeRecord[viewType] = mergeViewTypeFlags(typedViews)

                // compute area & ratio
                val totalArea = if (LcpSequenceConfig.isForceReportEnabled()) {
                    computeTotalArea(typedViews)
                } else {
                    computeUnionArea(typedViews)
                }
                val areaRate = (totalArea * 100).toDouble() / screenArea
                // A percentage kept to two decimals: 123456 px on a 1000000 px screen gives
                // 12.3456, stored as 12.35.
                ratioRecord[viewType] = (areaRate * 100.0).roundToInt() / 100.0
            }

            result(viewTypeRecord, ratioRecord)
        }
    }

    /**
     * 计算元素面积区域比率
     */
    fun calculateFullyRender(
        viewAreas: List<ViewRenderRecord>,
        result: (Map<ViewType, Int>?, Map<ViewType, Double>?) -> Unit,
    ) {
        computeByViewType(viewAreas) { viewTypeRecord, ratioRecord ->
            result(viewTypeRecord, ratioRecord)
        }
    }

    @WorkerThread
    private fun mergeViewTypeFlags(viewAreas: List<ViewRenderRecord>): Int {
        var flags = 0
        for (record in viewAreas) {
            // ORs the renderReason values, so every flag seen stays set; values 1 and 4 give 5.
            flags = flags or record.renderReason.value
        }
        return flags
    }
}
