package app.benefit.adapter

import androidx.recyclerview.widget.DiffUtil
import benefit.EntityBenefitOrder

/** The benefit order list's diff: one order per order id, redrawn when any of its fields changed. */
class OrderHistoryDataSource : DiffUtil.ItemCallback<EntityBenefitOrder>() {

    override fun areItemsTheSame(oldItem: EntityBenefitOrder, newItem: EntityBenefitOrder): Boolean =
        oldItem.orderId == newItem.orderId

    override fun areContentsTheSame(oldItem: EntityBenefitOrder, newItem: EntityBenefitOrder): Boolean =
        oldItem == newItem
}
