/*
 * After each scroll with movement, classifies the chat list's position from its fully visible
 * items and reports bottom, top or middle to an optional listener.
 */
package app.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.im.helper.ScrollType

class ChatScrollListener(
    private val listener: ScrollTypeListener?
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Zero deltas are ignored, so no state is reported without movement.
        if (dx == 0 && dy == 0) return

        val layoutManager = recyclerView.layoutManager
        // Any other layout manager gets no callback.
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            when {
                // With 20 items, first 0 and last 5: 20-5=15>1, so SCROLL_TO_BOTTOM. With first 12
                // and last 19: 20-19=1, so SCROLL_TO_TOP. Positions of -1 fall through to middle.
                firstVisibleItem == 0 && totalItemCount - lastVisibleItem > 1 -> {
                    listener?.onScrollTypeChanged(ScrollType.SCROLL_TO_BOTTOM)
                }
                totalItemCount - lastVisibleItem == 1 && firstVisibleItem != 0 -> {
                    listener?.onScrollTypeChanged(ScrollType.SCROLL_TO_TOP)
                }
                else -> {
                    listener?.onScrollTypeChanged(ScrollType.SCROLL_TO_MIDDLE)
                }
            }
        }
    }
}
