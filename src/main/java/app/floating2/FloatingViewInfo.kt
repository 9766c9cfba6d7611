/*
 * Pairs an overlay view type with optional typed data and an optional click listener.
 */
package app.floating2

import com.dalveren.foody.driver.floatingview.ViewType
import ui.overlay.OverlayView

data class FloatingViewInfo<T>(
    val viewType: ViewType,
    val data: T?,
    val onClickListener: OverlayView.OverlayListener?
)
