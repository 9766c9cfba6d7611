/*
 * Counts WebViews only when getLoadedTime already reports a time for them. Those whose time is
 * positive are tallied into loadedCount for fillMoment and applyFeature.
 */
package app.lcp.sequence

import android.view.View
import android.webkit.WebView
import app.lcp3.ViewFeatureInfo
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.data.ViewType

internal class WebViewCollector : ViewCollector() {
    private var loadedCount = 0
    private val viewType = ViewType.WEB

    companion object {
        private const val TAG = "LcpSequence_WebViewCollector"
    }

    override fun getViewType(): ViewType {
        return viewType
    }

    /**
     * A WebView with no recorded time is never a target, whatever it displays.
     */
    override fun isTarget(view: View): Boolean {
        return isWebView(view) && LcpModuleApi.getLoadedTime(view) != null
    }

    /**
     * Every WebView returns true here, whether or not it is a target.
     */
    override fun shouldSkip(view: View): Boolean {
        return isWebView(view)
    }

    override fun onViewVisited(view: View): Boolean {
        if (hasLoadedWebView(view)) {
            loadedCount++
            return true
        }
        return false
    }

    override fun fillMoment(moment: LcpMoment) {
        moment.webViewCount = getInfoCount()
        moment.loadedWebViewCount = loadedCount
    }

    override fun applyFeature(feature: ViewFeatureInfo?) {
        feature?.visibleWebCount = getCheckCount()
        feature?.renderedWebCount = getRenderedCount()
    }

    /**
     * Unlike the text and video collectors, this check has no fallback, so a missing time returns
     * false.
     */
    private fun hasLoadedWebView(view: View): Boolean {
        if (isWebView(view)) {
            LcpModuleApi.getLoadedTime(view)?.let { time ->
                if (LLog.isEnabled()) {
                    LLog.log(TAG, "view:$view loadTime:$time")
                }
                return time > 0
            }
        }
        return false
    }

    private fun isWebView(view: View): Boolean {
        return view is WebView
    }
}
