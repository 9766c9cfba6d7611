package view.scale

import android.view.View
import android.view.ViewGroup

/**
 * Applies the resolved pixels to all four margins, but only when the view's layout params support
 * margins; otherwise nothing changes.
 */
internal class MarginScaler(pxVal: Int, scaleValueMode: Int) :
  ScaleValue(pxVal, scaleValueMode) {

  override fun getModeFlag(): Int {
    return MARGIN
  }

  override fun applyValue(view: View, px: Int) {
    val lp = view.layoutParams
    if (lp is ViewGroup.MarginLayoutParams) {
      lp.setMargins(px, px, px, px)
    }
  }
}
