package com.dalveren.foody.driver.benefit.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space around each category chip of the benefit orders' filter grid. */
object BenefitCategoryFilterDecoration : RecyclerView.ItemDecoration() {

    private const val SPACING_DP = 4

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val px = (SPACING_DP * view.resources.displayMetrics.density + 0.5f).toInt()
        outRect.set(px, px, px, px)
    }
}
