/*
 * Contract for a progress indicator that is also a HybridActivityObserver, with calls to set
 * progress, show and dismiss.
 */
package app.progress

import android.view.View
import app.hybrid.HybridActivityObserver

interface ProgressItem : HybridActivityObserver{

    fun getView(): View?

    /**
     * 设置进度
     */
    fun setProgress(progress : Float)

    /**
     * 显示
     */
    fun show()

    /**
     * 隐藏
     */
    fun dismiss()

}
