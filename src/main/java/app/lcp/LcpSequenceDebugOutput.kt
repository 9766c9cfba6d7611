package app.lcp

import android.graphics.RectF

/** One moment of an LCP render sequence, for the debug view: its time, area rate and the views counted. */
data class LcpSequenceDebugItem(
    val relativeTime: Long,
    val areaRate: Int,
    val inScreenViewCount: Int,
    val computeAreaViewCount: Int,
    val inScreenViews: List<RectF>?,
    val computeAreaViews: List<RectF>?,
)

/** A page's LCP render sequence for the debug view; lcpTimeIndex marks the LCP moment (-1: none). */
data class LcpSequenceDebugOutput(
    val moments: List<LcpSequenceDebugItem>,
    val lcpStartTime: Long,
    val lcpTimeIndex: Int,
)
