package view.scale

import android.view.View

/**
 * Applies the resolved pixel value to all four padding sides of the view.
 */
internal class PaddingScaler(pxVal: Int, scaleValueMode: Int) :
  ScaleValue(pxVal, scaleValueMode) {

  override fun getModeFlag(): Int {
    return PADDING
  }

  override fun applyValue(view: View, px: Int) {
    view.setPadding(px, px, px, px)
  }
}
