/*
 * Base adapter over a fixed list that tracks one selected position, starting at index 0, and
 * redraws only the old and new selected rows through a selection payload.
 */
package app.benefit.adapter

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class SelectableListAdapter<D, VH : RecyclerView.ViewHolder>(
    val dataList: List<D>
) : RecyclerView.Adapter<VH>() {
    private var selectedPosition = 0

    /**
     * Null when the list is empty or the selected position lies outside it.
     */
    val selectedItem: D?
        get() = dataList.getOrNull(selectedPosition)

    abstract fun bindSelectedViewHolder(holder: VH, position: Int)

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // A selection payload goes to bindSelectedViewHolder so subclasses can restyle the row
        // without a full rebind; any other payload falls back to the full bind.
        if (PAYLOAD_SELECTION_CHANGE in payloads) {
            bindSelectedViewHolder(holder, position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Moving from 0 to 3 notifies row 0, then row 3; the old row must be notified before its
     * position is overwritten.
     */
    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) return
        notifyItemChanged(selectedPosition, PAYLOAD_SELECTION_CHANGE)
        selectedPosition = position
        notifyItemChanged(position, PAYLOAD_SELECTION_CHANGE)
    }

    fun isSelected(position: Int): Boolean = selectedPosition == position

    companion object {
        private const val PAYLOAD_SELECTION_CHANGE = "payload_selection_change"
    }
}
