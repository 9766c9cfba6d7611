/*
 * Converts moments and sequences into debug output objects, turning each view record into a screen
 * rectangle.
 */
package app.lcp.sequence

import android.graphics.RectF
import app.lcp.LcpSequenceDebugItem
import app.lcp.LcpSequenceDebugOutput

/**
 * For example, screenX 10, screenY 20, width 100 and height 50 give RectF(10, 20, 110, 70).
 */
internal fun List<ViewRenderRecord>.toRectList(): List<RectF> = mapTo(ArrayList(size)) {
    RectF(
        it.screenX,
        it.screenY,
        it.screenX + it.width,
        it.screenY + it.height
    )
}

internal fun LcpMoment.toMomentSample(): LcpSequenceDebugItem {
    // Without debugInfo, both counts are 0 and both rectangle lists are null.
    val inScreenViewCount = debugInfo?.inScreens?.size ?: 0
    val computeAreaViewCount = debugInfo?.computeAreas?.size ?: 0
    val inScreenViews = debugInfo?.inScreens?.toRectList()
    val computeAreaViews = debugInfo?.computeAreas?.toRectList()
    return LcpSequenceDebugItem(
        relativeTime,
        areaRateInternal,
        inScreenViewCount,
        computeAreaViewCount,
        inScreenViews,
        computeAreaViews
    )
}

internal fun MomentSequence.toSequenceSample(): LcpSequenceDebugOutput {
    val moments = this.moments.map { it.toMomentSample() }
    return LcpSequenceDebugOutput(moments, lcpStartTime, lcpTimeIndex)
}
