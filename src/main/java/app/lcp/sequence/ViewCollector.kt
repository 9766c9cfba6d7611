/*
 * Serves as the base for per-type collectors that classify views and keep three counters: views
 * with info, views checked and views counted as rendered. collectRenderReason compares the key
 * stored on a view with a current key and refreshes that stored key and a reuse counter when the
 * two differ. The current key is the module's load time when it is nonzero, and otherwise comes
 * from computeViewKey. Subclasses supply isTarget and may override the key, visit and output
 * hooks.
 */
package app.lcp.sequence

import android.view.View
import androidx.annotation.WorkerThread
import app.lcp3.ViewFeatureInfo
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.module.lcp.data.RenderReason
import com.dalveren.luban.module.lcp.data.ViewType

abstract class ViewCollector {
    open fun getViewType(): ViewType = ViewType.UNKNOWN

    /**
     * These counters only increase in this class, and nothing here resets them.
     */
    internal var infoCount = 0
    internal var checkCount = 0
    internal var renderedCount = 0

    fun getInfoCount() = infoCount
    fun getCheckCount() = checkCount
    fun getRenderedCount() = renderedCount

    @WorkerThread
    open fun onViewVisited(view: View): Boolean = true

    @WorkerThread
    open fun shouldSkip(view: View): Boolean = false

    @WorkerThread
    open fun onViewInfo(view: View, info: ViewRenderRecord) {
        infoCount++
    }

    @WorkerThread
    open fun computeViewKey(view: View): Int = 0

    @WorkerThread
    fun collectRenderReason(view: View): RenderReason {
        // A view that is not a target returns at once and changes no counter.
        if (isTarget(view).not()) return RenderReason.UNRENDERED
        checkCount++
        val viewKey = ViewTagHelper.getHashTag(view) // 用hash 代替，检测 view 是否重用
        val counterTag = ViewTagHelper.getCounterTag(view) // 上次视图被重用的次数
        val viewLoadTime = LcpModuleApi.getLoadedTime(view)
        // 如果 viewLoadTime 有效，则用 viewLoadTime 代替 viewKey，否则用 computeViewKey 计算
        val currentHash = if (viewLoadTime != null && viewLoadTime != 0L) {
            // Only the low 32 bits of the load time are kept as the key.
            viewLoadTime.toInt()
        } else {
            computeViewKey(view)
        }

        return when {
            // 1. 当前未渲染
            viewKey == 0 && currentHash == 0 -> RenderReason.UNRENDERED
            // When the stored key is nonzero but the current one is 0, the tag is reset to 0, so a
            // later nonzero key is treated as a new render.
            currentHash == 0 -> {
                ViewTagHelper.setHashTag(view, currentHash)
                RenderReason.UNRENDERED
            }

            // 2. 复用: Hash 变化
            viewKey != currentHash -> {
                // For example, a stored key of 0, a current key of 12345 and no counter tag save
                // the new key, increment the counter from 0 and return FIRST_RENDERED; once a
                // counter exists, a later change returns NON_FIRST_RENDERED.
                ViewTagHelper.setHashTag(view, currentHash)
                ViewTagHelper.incrementCounterTag(view, counterTag ?: 0)
                renderedCount++
                if (counterTag == null) RenderReason.FIRST_RENDERED else RenderReason.NON_FIRST_RENDERED

            }

            // 3. Hash 未变，已渲染过
            else -> {
                // An unchanged nonzero key still adds to renderedCount, so that count includes
                // every rendered check, not only new renders.
                renderedCount++
                RenderReason.ALREADY_RENDERED
            }
        }
    }

    @WorkerThread
    open fun fillMoment(moment: LcpMoment) {
    }

    @WorkerThread
    open fun applyFeature(feature: ViewFeatureInfo?) {
    }

    @WorkerThread
    internal abstract fun isTarget(view: View): Boolean
}
