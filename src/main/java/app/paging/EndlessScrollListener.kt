/*
 * Calls onLoadMore when a drag or fling brings the last adapter item into view on a
 * LinearLayoutManager. onScrollStateChanged sets the scrolling flag, and onScrolled compares
 * against the last position it saw so each arrival fires once.
 */
package app.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    abstract fun onLoadMore()

    private var lastVisiblePosition = -1
    private var isScrolling = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager: LinearLayoutManager ->
            val itemCount = layoutManager.itemCount
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

            if (isScrolling) {
                // Example: with 20 items, the last visible position moving from 18 to 19 during a
                // drag fires; later events still at 19 do not repeat it.
                if (this.lastVisiblePosition != lastVisiblePosition && lastVisiblePosition == itemCount - 1) {
                    onLoadMore()
                }
            }

            // Updated even when not scrolling, so the stored position is current when the next
            // drag starts.
            this@EndlessScrollListener.lastVisiblePosition = lastVisiblePosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Going idle clears the flag, so onScrolled calls caused by layout changes alone never
        // trigger loading.
        isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING
    }
}
