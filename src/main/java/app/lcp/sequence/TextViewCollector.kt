/*
 * Treats every TextView, Buttons included, as a text view and counts the ones that hold content or
 * have a positive load time. Views are keyed by their content, and onViewVisited bumps
 * loadedCount, which fillMoment and applyFeature report alongside the base-class totals.
 */
package app.lcp.sequence

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.lcp3.ViewFeatureInfo
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.data.ViewType

internal class TextViewCollector: ViewCollector() {
    private var loadedCount = 0
    private val viewType = ViewType.TEXT

    companion object {
        private const val TAG = "LcpSequence_TextViewCollector"
    }

    override fun getViewType(): ViewType {
        return viewType
    }

    override fun isTarget(view: View): Boolean {
        return isTextView(view)
    }

    /**
     * Every Button shares the key 1. Other TextViews hash their text, then their hint, and
     * otherwise fall to 0. Keying checks with isNullOrEmpty, so text made only of spaces still
     * gets a key even though hasLoadedText rejects it.
     */
    override fun computeViewKey(view: View): Int {
        if (isTextView(view)) {
            val textView = view as TextView
            if (view is Button) {
                return 1
            }
            else if (!textView.text.isNullOrEmpty()) {
                return textView.text.hashCode()
            }
            else if (!textView.hint.isNullOrEmpty()) {
                return textView.hint.hashCode()
            }
        }
        return 0
    }

    override fun onViewVisited(view: View): Boolean {
        if (hasLoadedText(view)) {
            loadedCount++
            return true
        }
        return false
    }

    override fun fillMoment(moment: LcpMoment) {
        moment.TextCount = getInfoCount()
        moment.loadedTextCount = loadedCount
    }

    override fun applyFeature(feature: ViewFeatureInfo?) {
        feature?.visibleTextCount = getCheckCount()
        feature?.renderedTextCount = getRenderedCount()
    }

    /**
     * Uses the same precedence as the video check: a recorded time must be positive, and a zero
     * time returns false even when text is shown. Without a recorded time, non-blank text or a
     * non-blank hint is enough.
     */
    private fun hasLoadedText(view: View): Boolean {
        if (isTextView(view)) {
            LcpModuleApi.getLoadedTime(view)?.let { time ->
                if (LLog.isEnabled()) {
                    LLog.log(TAG, "view:$view loadTime:$time")
                }
                if (time > 0) {
                    return true
                }
            } ?: kotlin.run {
                val textView = view as TextView
                if (!textView.text.isNullOrBlank()) {
                    return true
                }
                else if (!textView.hint.isNullOrBlank()) {
                    return true
                }
            }
        }
        return false
    }

    private fun isTextView(view: View): Boolean {
        return view is TextView
    }
}
