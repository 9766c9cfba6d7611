/*
 * Places a SurfaceViewDeco inside the FrameLayout with id common_camera_preview_container under
 * rootView, and sets the top margin of the common_camera_top_bar. attachDeco puts the deco just
 * before the first AsyncImageView child, or at the end if there is none. removeDeco uses findDeco
 * to get the first SurfaceViewDeco child, releases it if prepared, then detaches it. Views are
 * looked up by id on each call instead of being cached.
 */
package preview

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.dalveren.foody.driver.id.R
import com.pellavio.android.image.service.AsyncImageView
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.gallery.SurfaceViewDeco

/**
 * 用于管理SurfaceViewDeco
 */
class SurfaceViewManager(val rootView: View) {

    /**
     * 添加SurfaceView
     */
    @UiThread
    fun attachDeco(surfaceViewDeco: SurfaceViewDeco) {
        // 挂载到FrameLayout中，在AsyncImageView的下一层
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.CENTER
        val frameLayout = rootView.findViewById<FrameLayout>(R.id.common_camera_preview_container)
        // 找到image所在的位置
        frameLayout.children.forEachIndexed { i, view ->
            if (view is AsyncImageView) {
                // Inserting at i pushes the AsyncImageView to i+1, so the deco is drawn just
                // beneath it; for example, children [A, Image] become [A, Deco, Image].
                frameLayout.addView(surfaceViewDeco, i, lp)
                // This returns from attachDeco itself, not just from the lambda, so the append
                // below is skipped.
                return
            }
        }
        // Reached only when no child is an AsyncImageView; the deco is then appended last and
        // drawn above all other children.
        frameLayout.addView(surfaceViewDeco, lp)
    }

    /**
     * 移除SurfaceView
     */
    @UiThread
    @SuppressLint("WrongThread")
    fun removeDeco() {
        val surfaceViewDeco = findDeco() ?: return
        // release runs only when isPrepared is true, but the view is removed from the container
        // either way.
        if (surfaceViewDeco.isPrepared()) {
            surfaceViewDeco.release()
        }
        rootView.findViewById<FrameLayout>(R.id.common_camera_preview_container).removeView(surfaceViewDeco)
    }

    @UiThread
    fun findDeco(): SurfaceViewDeco? {
        val count = rootView.findViewById<FrameLayout>(R.id.common_camera_preview_container).childCount
        if (count <= 0) {
            return null
        }
        // Scans in index order and returns the first match, so if there are several decos only the
        // lowest-index one is found.
        for (i in 0 until count) {
            val view = rootView.findViewById<FrameLayout>(R.id.common_camera_preview_container).getChildAt(i)
            if (view is SurfaceViewDeco) {
                return view
            }
        }
        return null
    }

    /**
     * 沉浸式状态栏时，将顶部布局的topMargin设置为状态栏高度，否则设置为0
     */
    @UiThread
    fun updateStatusBarMargin() {
        val lp = rootView.findViewById<ConstraintLayout>(R.id.common_camera_top_bar).layoutParams
        // Any other LayoutParams type leaves the bar's margin unchanged.
        if (lp is ConstraintLayout.LayoutParams) {
            val helper = StatusBarHelper
            lp.topMargin = if (helper.isImmersive()) helper.getStatusBarHeight() else 0

            // Assigning layoutParams back makes the view request a layout so the new margin takes
            // effect.
            rootView.findViewById<ConstraintLayout>(R.id.common_camera_top_bar).layoutParams = lp
        }
    }
}
