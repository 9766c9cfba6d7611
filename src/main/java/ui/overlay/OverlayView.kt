/*
 * Contract for a view shown over a FrameLayout, bound to data of type T and observing a lifecycle.
 * Attach, remove, hide and bindData run on the main thread; listeners receive click and dismiss
 * events.
 */
package ui.overlay

import android.view.View
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleObserver

interface OverlayView<T> : LifecycleObserver {

    fun getView(): View?

    @MainThread
    fun attachTo(container: FrameLayout)

    @MainThread
    fun remove()

    @MainThread
    fun hide()

    @MainThread
    fun bindData(data: T)

    /**
     * 设置 OverlayListener
     */
    fun setListener(listener: OverlayListener?)

    /**
     * OverlayView 的事件监听
     */
    interface OverlayListener {
        /**
         * 点击事件
         */
        fun onClick()

        /**
         * OverlayView 隐藏或者消失事件
         */
        fun onDismiss()
    }

}
