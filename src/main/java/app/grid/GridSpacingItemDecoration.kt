/*
 * Offsets grid RecyclerView items so the spacing splits evenly across columns, taking the column
 * as the adapter position modulo spanCount. With includeEdge, the outer edges and the first row's
 * top also get spacing; without it, only rows after the first get a top gap.
 */
package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView.ItemDecoration] that spaces grid items so every column gets the same width.
 */
class GridSpacingItemDecoration(
    spanCount: Int, spacing: Int, includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {
    private val spanCount: Int
    private val spacing: Int
    private val includeEdge: Boolean
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right of 30/10,
            // 20/20 and 10/30, each totalling 40.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = 0
        }
    }

    init {
        this.spanCount = spanCount
        this.spacing = spacing
        this.includeEdge = includeEdge
    }
}
