/*
 * List adapter for benefit order history rows; the supplied AsyncDifferConfig diffs submitted
 * lists, and binding hands the item at each position to its holder.
 */
package app.benefit.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import benefit.EntityBenefitOrder
import com.dalveren.foody.driver.benefit.ui.viewholder.BenefitOrderHistoryViewHolder

class BenefitOrderHistoryAdapter(
    config: AsyncDifferConfig<EntityBenefitOrder>,
    private val onItemClickListener:
        (itemView: View, itemData: EntityBenefitOrder) -> Unit
) : ListAdapter<EntityBenefitOrder, BenefitOrderHistoryViewHolder>(config) {

    override fun onBindViewHolder(holder: BenefitOrderHistoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Every created holder is given the same click callback, which takes the clicked view and that
     * row's order data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitOrderHistoryViewHolder =
        BenefitOrderHistoryViewHolder.create(parent, onItemClickListener)
}
