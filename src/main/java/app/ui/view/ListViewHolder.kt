/*
 * Binds one item's data and an optional action listener, with its position, to the item's view.
 */
package app.ui.view

import android.view.View
import ui.headerfooter.ItemActionListener

interface ListViewHolder<T> {
    fun bind(data: T)
    fun bindListener(listener: ItemActionListener<T>?, position: Int)
    val itemView: View
}
