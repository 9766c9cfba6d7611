/*
 * Holds a view's screen position and size together with the collectors that matched it. It answers
 * which collector claims the view, whether the view sits on screen, and what its clipped bounds
 * are.
 */
package app.lcp.sequence

import android.view.View
import com.dalveren.luban.module.lcp.business.sequence.screenHeight
import com.dalveren.luban.module.lcp.business.sequence.screenWidth
import com.dalveren.luban.module.lcp.data.RenderReason
import com.dalveren.luban.module.lcp.data.ViewType
import kotlin.math.max
import kotlin.math.min

class ViewRenderRecord(
    val screenX: Float,
    val screenY: Float,
    val width: Int,
    val height: Int,
    val view: View,
    val byCollectors: List<ViewCollector>
) {
    var viewType: ViewType = ViewType.UNKNOWN
        private set
    var renderReason: RenderReason = RenderReason.UNRENDERED
        private set

    /**
     * Collectors are asked in list order, and the first reason other than UNRENDERED wins and also
     * sets viewType. If none gives one, both properties keep their prior values.
     */
    fun resolveRenderReason(): RenderReason {
        byCollectors.forEach { collector ->
            val reason = collector.collectRenderReason(view)
            if (reason != RenderReason.UNRENDERED) {
                viewType = collector.getViewType()
                renderReason = reason
                return reason
            }
        }
        return RenderReason.UNRENDERED
    }

    /**
     * any stops at the first true, so later collectors are not visited and their loadedCount stays
     * unchanged.
     */
    fun isCollected(): Boolean {
        return byCollectors.any { it.onViewVisited(view) }
    }

    fun isVisible(): Boolean {
        val right = screenX + width
        val bottom = screenY + height
        return when {
            right <= 0f -> false
            screenX >= screenWidth -> false
            bottom <= 0f -> false
            screenY >= screenHeight -> false
            else -> true
        }
    }

    /**
     * Returns left, top, right, bottom clamped to the screen. With screenX -20.5 and width 100,
     * left truncates to -20, giving bounds 0 and 80.
     */
    fun getVisibleRect(): IntArray {
        val left = screenX.toInt()
        val top = screenY.toInt()
        return intArrayOf(
            max(0, left),
            max(0, top),
            min(screenWidth, left + width),
            min(screenHeight, top + height)
        )
    }

    override fun toString(): String {
        return "(X: $screenX, Y: $screenY; Width: $width, Height: $height)"
    }
}
