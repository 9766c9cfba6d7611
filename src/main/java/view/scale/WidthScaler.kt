/*
 * Sets the view's layout width to the resolved pixels, only when pxVal is positive and the WIDTH
 * flag is unset in scaleValueMode.
 */
package view.scale

import android.view.View

internal class WidthScaler(pxVal: Int, scaleValueMode: Int) :
  ScaleValue(pxVal, scaleValueMode) {

  override fun getModeFlag(): Int {
    return WIDTH
  }

  override fun applyValue(view: View, px: Int) {
    if (pxVal < 0) {
      return
    }
    val lp = view.layoutParams
    lp.width = px
  }

  override val isEnabled: Boolean
    get() = super.isEnabled && pxVal > 0
}
