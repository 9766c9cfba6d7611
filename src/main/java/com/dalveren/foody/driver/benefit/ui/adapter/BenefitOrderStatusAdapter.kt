/*
 * Lists order status tabs as selectable items, with SelectableListAdapter holding dataList and the
 * selected position. onBindViewHolder draws a tab and wires its click. bindSelectedViewHolder only
 * updates whether the holder looks selected.
 */
package com.dalveren.foody.driver.benefit.ui.adapter

import app.benefit.adapter.SelectableListAdapter
import android.view.View
import android.view.ViewGroup
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import app.util3.setThrottledClick
import benefit.holder.OrderStatusViewHolder

class BenefitOrderStatusAdapter(
    orderStatusList: List<EnumOrderTabStatus>,
    private val onItemClickListener: (View, EnumOrderTabStatus) -> Unit
) : SelectableListAdapter<EnumOrderTabStatus, OrderStatusViewHolder>(orderStatusList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderStatusViewHolder {
        return OrderStatusViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: OrderStatusViewHolder, position: Int) {
        // A position outside dataList leaves the holder unbound rather than throwing.
        val item = dataList.getOrNull(position) ?: return
        holder.bind(item, isSelected(position))
        // The handler drops taps that arrive without a view. Otherwise it passes the view and this
        // tab's status to the caller's listener.
        holder.itemView.setThrottledClick { view ->
            view ?: return@setThrottledClick
            onItemClickListener.invoke(view, item)
        }
    }

    override fun bindSelectedViewHolder(holder: OrderStatusViewHolder, position: Int) {
        holder.setSelected(isSelected(position))
    }

    override fun getItemCount(): Int = dataList.size
}
