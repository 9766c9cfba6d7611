/*
 * Treats SurfaceView and TextureView instances as video views, keys each one by the hash of its
 * surface object, and counts the ones judged rendered. The base-class callbacks drive it: isTarget
 * selects a view, computeViewKey identifies it, onViewVisited increments loadedCount, and
 * fillMoment and applyFeature copy the counters out. loadedCount is never reset in this class, so
 * it keeps growing across every visit made to one instance.
 */
package app.lcp.sequence

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import app.lcp3.ViewFeatureInfo
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.data.ViewType

internal class SurfaceViewCollector: ViewCollector() {
    private var loadedCount = 0
    private val viewType = ViewType.VIDEO

    companion object {
        private const val TAG = "LcpSequence_SurfaceViewCollector"
    }

    override fun getViewType(): ViewType {
        return viewType
    }

    override fun isTarget(view: View): Boolean {
        return isSurfaceOrTexture(view)
    }

    /**
     * The key is 0 for non-video views and for a TextureView whose surfaceTexture is still null,
     * so all such views share the same key.
     */
    override fun computeViewKey(view: View): Int {
        if (isSurfaceOrTexture(view)) {
            return when(view) {
                is SurfaceView -> view.holder.surface.hashCode()
                is TextureView -> view.surfaceTexture?.hashCode() ?: 0
                else -> 0
            }
        }
        return 0
    }

    override fun onViewVisited(view: View): Boolean {
        if (hasRenderedSurface(view)) {
            loadedCount++
            return true
        }
        return false
    }

    override fun fillMoment(moment: LcpMoment) {
        moment.videoCount = getInfoCount()
        moment.loadedVideoCount = loadedCount
    }

    override fun applyFeature(feature: ViewFeatureInfo?) {
        feature?.visibleVideoCount = getCheckCount()
        feature?.renderedVideoCount = getRenderedCount()
    }

    /**
     * A load time from getLoadedTime decides the result when one is present, and only a positive
     * time counts. A time of 0 or less returns false without trying the surface fallback. With no
     * time recorded, the view counts as rendered once its surface or surfaceTexture is non-null.
     */
    private fun hasRenderedSurface(view: View): Boolean {
        if (isSurfaceOrTexture(view)) {
            LcpModuleApi.getLoadedTime(view)?.let { time ->
                if (LLog.isEnabled()) {
                    LLog.log(TAG, "view:$view loadTime:$time")
                }
                if (time > 0) {
                    return true
                }
            } ?: kotlin.run {
                if (view is SurfaceView) {
                    if (LLog.isEnabled()) {
                        LLog.log(TAG, "view:$view no load time, surface:${view.holder.surface}")
                    }
                    return view.holder.surface != null
                }
                else if (view is TextureView) {
                    if (LLog.isEnabled()) {
                        LLog.log(TAG, "view:$view no load time, surface:${view.surfaceTexture}")
                    }
                    return view.surfaceTexture != null
                }
            }
        }
        return false
    }

    private fun isSurfaceOrTexture(view: View): Boolean {
        return view is SurfaceView || view is TextureView
    }
}
