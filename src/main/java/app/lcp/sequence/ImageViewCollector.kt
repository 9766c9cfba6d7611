/*
 * Counts image views and decides when an image counts as loaded. An image is loaded when the
 * module reports a load time above zero. When no time is reported, it is loaded if its drawable is
 * anything other than a color, gradient or shape drawable. computeViewKey applies the same
 * drawable test to give the base class a key that changes when a new image is set. fillMoment and
 * applyFeature copy the counters into the output objects.
 */
package app.lcp.sequence

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import app.lcp3.ViewFeatureInfo
import com.facebook.drawee.drawable.RoundedColorDrawable
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.data.ViewType

internal class ImageViewCollector : ViewCollector() {

    companion object {
        const val TAG = "LcpSequence_ImageViewCollector"
    }

    internal fun isLoadedImage(view: View): Boolean {
        if (!view.isImageView()) return false
        // A reported time decides the result, so a view whose reported time is 0 counts as
        // unloaded even if it holds a bitmap.
        val loadTime = LcpModuleApi.getLoadedTime(view)
        if (loadTime != null) {
            if (LLog.isLogEnabled()) LLog.d(TAG, "view:$view loadTime:$loadTime")
            return loadTime > 0
        }
        val background = (view as ImageView).drawable ?: return false
        return when (background) {
            is ColorDrawable, is RoundedColorDrawable, is GradientDrawable,
            is ShapeDrawable -> false

            else -> true
        }
    }

    private fun View.isImageView(): Boolean {
        return this is ImageView
    }

    override fun getViewType(): ViewType = ViewType.IMAGE

    /**
     * Goes up once for each loaded image that onViewVisited sees, and nothing in this class resets
     * it.
     */
    internal var loadedCount = 0

    override fun isTarget(view: View): Boolean {
        return view.isImageView()
    }

    /**
     * For example, a missing drawable or a ColorDrawable gives 0, which the base class treats as
     * unrendered, while any other drawable gives its hashCode.
     */
    override fun computeViewKey(view: View): Int {
        if (!view.isImageView()) return 0
        val background = (view as ImageView).drawable ?: return 0
        return when (background) {
            is ColorDrawable, is RoundedColorDrawable, is GradientDrawable, is ShapeDrawable -> 0

            else -> background.hashCode()
        }
    }

    override fun onViewVisited(view: View): Boolean {
        val loaded = isLoadedImage(view)
        if (loaded) {
            loadedCount++
        }
        return loaded
    }

    override fun fillMoment(moment: LcpMoment) {
        moment.ImageCount = infoCount
        moment.loadedImageCount = loadedCount
    }

    override fun applyFeature(feature: ViewFeatureInfo?) {
        feature?.visibleImageCount = checkCount
        feature?.renderedImageCount = renderedCount
    }

}
