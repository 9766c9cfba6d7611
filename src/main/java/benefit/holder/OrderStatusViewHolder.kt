/*
 * Renders one order-status tab label. bind turns a tab status into a localized title and marks
 * whether it is selected. setSelected changes only the selection flag, for a cheap refresh when
 * another tab is picked. The private constructor leaves create as the only way to build a holder.
 */
package benefit.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleTextBinding
import appstate.AppContextHolder
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import com.dalveren.foody.driver.id.R

class OrderStatusViewHolder private constructor(private val binding: TitleTextBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(orderStatusText: EnumOrderTabStatus, isSelected: Boolean) {
        // The when covers all four statuses, so a new status will not compile until it is given a
        // string here.
        val title = when (orderStatusText) {
            EnumOrderTabStatus.TO_RECEIVE -> {
                AppContextHolder.getContext().getString(R.string.benefits_order_status_to_receive)
            }
            EnumOrderTabStatus.COMPLETED -> {
                AppContextHolder.getContext().getString(R.string.benefits_order_status_completed)
            }
            EnumOrderTabStatus.CANCELLED -> {
                AppContextHolder.getContext().getString(R.string.benefits_order_status_cancelled)
            }
            EnumOrderTabStatus.REFUND -> {
                AppContextHolder.getContext().getString(R.string.benefits_order_status_refund)
            }
        }
        binding.title = title
        binding.enabled = isSelected
    }

    fun setSelected(isSelected: Boolean) {
        binding.enabled = isSelected
    }

    companion object OrderStatusViewHolderFactory {
        fun create(parent: ViewGroup): OrderStatusViewHolder {
            // Inflated with attachToRoot false, because the RecyclerView adds the view when it
            // lays out the holder.
            val binding = DataBindingUtil.inflate<TitleTextBinding>(
                LayoutInflater.from(parent.context), R.layout.item_benefit_order_status, parent, false
            )
            return OrderStatusViewHolder(binding)
        }
    }
}
