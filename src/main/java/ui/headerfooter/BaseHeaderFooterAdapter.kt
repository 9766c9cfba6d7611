/*
 * Extends ListAdapter so an optional header view sits before the list items and an optional footer
 * view after them, each taking one adapter position. When a header is set, adapter positions
 * become list indexes by subtracting one. Header and footer use reserved view types -99 and -98,
 * so a factory type equal to either is created and bound as header or footer. Setting headerView
 * or footerView changes the item count and every position mapping.
 */
package ui.headerfooter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.ui.view.ItemViewFactory
import app.ui.view.ItemViewHolder
import app.ui.view.ListViewHolder

open class BaseHeaderFooterAdapter<T> constructor(
    val viewFactory: ItemViewFactory<T>,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {
    class HeaderFooterViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Example: 5 list items with both header and footer give 7 positions, with the header at 0,
     * items at 1..5 and the footer at 6.
     */
    override fun getItemCount(): Int {
        var size = super.getItemCount()
        if (hasHeader()) size++
        if (hasFooter()) size++
        return size
    }

    fun isHeader(position: Int): Boolean {
        return hasHeader() && position == 0
    }

    fun isFooter(position: Int): Boolean {
        // itemCount already includes the header and footer, so in that example only position 6 is
        // the footer.
        return hasFooter() && position == itemCount - 1
    }

    /**
     * Meant for item positions only; the header position 0 maps to -1.
     */
    fun toDataPosition(position: Int): Int {
        return if (hasHeader()) position - 1 else position
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeader(position) -> TYPE_HEADER
            isFooter(position) -> TYPE_FOOTER
            else -> {
                viewFactory.getViewType(getItem(toDataPosition(position)))
            }
        }
    }

    val footerCount: Int
        get() = if (hasFooter()) 1 else 0

    /**
     * Header and footer positions only call release on their holder. List rows are bound, and get
     * the listener with their list index, only when the created item view implements
     * ListViewHolder; otherwise nothing is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                headerView?.release()
            }
            TYPE_FOOTER -> {
                footerView?.release()
            }
            else -> {
                (holder.itemView as? ListViewHolder<T>)?.let {
                    it.bind(getItem(toDataPosition(position)))
                    (holder.itemView as? ListViewHolder<T>)?.bindListener(
                        itemListener,
                        toDataPosition(position)
                    )
                }
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                // The header type is reported only while headerView is set, so this throws only if
                // it was cleared in between.
                val view = headerView?.getView() ?: throw IllegalArgumentException("headerView is null")
                HeaderFooterViewHolder(
                    view
                )
            }
            TYPE_FOOTER -> {
                val view = footerView?.getView() ?: throw IllegalArgumentException("footerView is null")
                HeaderFooterViewHolder(
                    view
                )
            }
            else -> {
                // List rows share the plain holder class, because binding works on the created
                // view itself rather than on the holder.
                val itemView = viewFactory.createView(parent.context, viewType)
                HeaderFooterViewHolder(
                    itemView
                )
            }
        }
    }


    /**
     * Takes an adapter position as RecyclerView reports it, not a list index.
     */
    fun getItemAt(position: Int): T {
        return super.getItem(toDataPosition(position))
    }

    /**
     * These are plain properties, so setting or clearing one notifies no observer; positions shift
     * only after the caller refreshes the list.
     */
    var headerView: ItemViewHolder? = null
    var footerView: ItemViewHolder? = null
    fun hasFooter(): Boolean {
        return this.footerView != null
    }

    fun hasHeader(): Boolean {
        return this.headerView != null
    }

    var itemListener: ItemActionListener<T>? = null

    companion object {
        private const val TYPE_HEADER = -99
        private const val TYPE_FOOTER = -98
    }
}
