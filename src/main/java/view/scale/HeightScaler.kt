/*
 * Sets the view's layout height to the resolved pixels, only when pxVal is positive and the HEIGHT
 * flag is unset in scaleValueMode.
 */
package view.scale

import android.view.View

internal class HeightScaler(pxVal: Int, scaleValueMode: Int) :
  ScaleValue(pxVal, scaleValueMode) {

  override fun getModeFlag(): Int {
    return HEIGHT
  }

  override fun applyValue(view: View, px: Int) {
    if (pxVal < 0) {
      return
    }
    val lp = view.layoutParams
    lp.height = px
  }

  override val isEnabled: Boolean
    get() = super.isEnabled && pxVal > 0
}
