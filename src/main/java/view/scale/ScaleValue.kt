package view.scale

import android.content.Context
import android.view.View
import ui.actionsheet.DensityUtils

abstract class ScaleValue(val pxVal: Int, val scaleValueMode: Int) {

  companion object {
    const val WIDTH = 1
    const val HEIGHT = 2
    const val PADDING = 8
    const val MARGIN = 16
  }

  fun applyTo(view: View) {
    if (!isEnabled) {
      return
    }

    val context = view.context
    val resolvedPx = resolvePx(context)

    // Positive values never resolve below 1px
    val actualPx = if (pxVal > 0) {
      resolvedPx.coerceAtLeast(1)
    } else {
      resolvedPx
    }

    applyValue(view, actualPx)
  }

  // Scaling is skipped when this scaler's flag is set in scaleValueMode
  open val isEnabled: Boolean
    get() = scaleValueMode and getModeFlag() == 0

  /**
   * Mode flag of this scaler, e.g. [WIDTH].
   */
  abstract fun getModeFlag(): Int

  /**
   * Applies the px value to the view.
   */
  abstract fun applyValue(view: View, px: Int)

  fun resolvePx(context: Context): Int {
    return DensityUtils.dp2px(context, pxVal)
  }

}
