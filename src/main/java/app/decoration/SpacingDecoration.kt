/*
 * Item decoration giving every item 16dp of space above and below. Horizontally, the first item's
 * left side and the last item's right side get 12dp, and every other side gets 5dp.
 */
package app.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalveren.android.foody.kit.ui.DisplayHelper

class SpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Converted to pixels once, using the context passed at construction.
     */
    private val verticalSpacing = DisplayHelper.dpToPx(context, 16)
    private val edgeSpacing = DisplayHelper.dpToPx(context, 12)
    private val itemSpacing = DisplayHelper.dpToPx(context, 5)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        outRect.bottom = verticalSpacing
        outRect.top = verticalSpacing

        // For example, with 3 items, position 0 gets 12 left and 5 right, and position 2 gets 5
        // left and 12 right. A single item gets 12 on both sides.
        outRect.left = when (position) {
            0 -> edgeSpacing
            else -> itemSpacing
        }

        // Without an adapter the last position is unknown, so the item spacing is used
        outRect.right = when (position) {
            parent.adapter?.itemCount?.minus(1) -> edgeSpacing
            else -> itemSpacing
        }

    }
}
