/*
 * Overlay listener carrying data of type T; a click removes the floating view before running
 * performAction, while a dismiss only removes it.
 */
package app.floating

import com.dalveren.foody.driver.floatingview.FloatingViewManager
import ui.overlay.OverlayView

abstract class FloatingActionCallback<T>(val data: T) : OverlayView.OverlayListener {
    override fun onClick() {
        FloatingViewManager.removeView()
        performAction()
    }

    override fun onDismiss() {
        FloatingViewManager.removeView()
    }

    abstract fun performAction()
}
