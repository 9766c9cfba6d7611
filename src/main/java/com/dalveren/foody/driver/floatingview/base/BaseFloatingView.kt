/*
 * Holds one view that is shown inside a FrameLayout container, routing touches on it through a
 * GestureDetector to an OverlayListener. Calls are expected in the order setView, setListener,
 * then attachTo. setListener hooks the touch listener onto whatever view is set at that moment,
 * and attachTo builds the detector from the stored listener. remove detaches the view and forgets
 * it.
 */
package com.dalveren.foody.driver.floatingview.base

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import util.DisplayUtils
import java.lang.ref.WeakReference
import ui.overlay.OverlayView
import ui.overlay.OverlayView.OverlayListener

abstract class BaseFloatingView<T> : OverlayView<T> {

    companion object {
        // Every touch is consumed; the gesture detector decides between tap and scroll.
        private fun handleTouch(
            floatingView: BaseFloatingView<*>,
            v: View,
            event: MotionEvent
        ): Boolean {
            // If attachTo has not run yet there is no detector, so the event is still consumed but
            // ignored.
            floatingView.gestureDetector?.onTouchEvent(event)
            return true
        }
    }

    private var listener: OverlayListener? = null

    /**
     * This runs only if the object is registered as an observer of some Lifecycle, and it then
     * forwards to the subclass hook.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        onLifecycleResume()
    }

    abstract fun onLifecycleResume()

    private var view: View? = null
    private var gestureDetector: GestureDetector? = null
    private var layoutRef: WeakReference<FrameLayout>? = null

    fun setView(view: View?) {
        this.view = view
    }

    // Screen width minus 12dp on each side, centered horizontally just below the status bar.
    fun createLayoutParams(): ViewGroup.LayoutParams {
        // Example: on a 3x density screen 12dp is 36px, so a 1080px-wide screen gives a width of
        // 1008px. The left, right and bottom margins stay at their defaults.
        val margin = DisplayHelper.dpToPx(AppContextHolder.getContext(), 12)
        return FrameLayout.LayoutParams(
            DisplayUtils.screenWidth - margin * 2,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            val statusBarHeight: Int = StatusBarHelper.getStatusBarHeight()
            setMargins(
                leftMargin,
                statusBarHeight + DisplayHelper.dpToPx(AppContextHolder.getContext(), 9),
                rightMargin,
                bottomMargin
            )
        }
    }

    fun initGestureDetector(listener: OverlayListener?) {
        gestureDetector = GestureDetector(view?.context, FloatingViewGestureListener(listener))
    }

    override fun attachTo(container: FrameLayout) {
        // Removing the view from any previous container first keeps it from having two parents,
        // which addView would reject.
        detachFromContainer()
        layoutRef = WeakReference(container)
        container.addView(view)
        // The detector is rebuilt on every attach so it picks up the listener most recently passed
        // to setListener.
        initGestureDetector(listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setListener(listener: OverlayListener?) {
        this.listener = listener
        view?.setOnTouchListener { v, event -> handleTouch(this, v, event) }
    }

    override fun remove() {
        detachFromContainer()
        view = null
    }

    override fun getView(): View? {
        return view
    }

    fun currentView(): View? {
        return view
    }

    fun detachFromContainer() {
        layoutRef?.get()?.removeView(view)
        layoutRef?.clear()
        layoutRef = null
    }
}
