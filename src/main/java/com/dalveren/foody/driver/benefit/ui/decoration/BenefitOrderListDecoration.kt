package com.dalveren.foody.driver.benefit.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space above each benefit order card, none above the first. */
object BenefitOrderListDecoration : RecyclerView.ItemDecoration() {

    private const val SPACING_DP = 8

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val px = (SPACING_DP * view.resources.displayMetrics.density + 0.5f).toInt()
        outRect.top = if (parent.getChildAdapterPosition(view) == 0) 0 else px
    }
}
