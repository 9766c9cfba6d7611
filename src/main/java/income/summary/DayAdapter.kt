/*
 * Feeds the view model's day list into a RecyclerView, inflating one data-bound day row per holder
 * and giving each row the shared view model and click handler. Row count and binding both read
 * dayList.value on every call, so the adapter keeps no copy of the list.
 */
package income.summary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutDayItemBinding
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.income.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity

class DayAdapter(
    private val viewModel: IncomeSummaryViewModel,
    private val handler: IncomeSummaryActivity.Handler
) : RecyclerView.Adapter<DayViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DayViewHolder {
        // The row is not attached to the parent here because RecyclerView adds it itself.
        val binding =
            DataBindingUtil.inflate<LayoutDayItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.layout_day_item, parent, false
            )
        return DayViewHolder(parent, binding, viewModel, handler)
    }

    /**
     * A null list counts as zero rows, so nothing is bound before the list arrives.
     */
    override fun getItemCount(): Int = viewModel.dayList.value?.size ?: 0

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // getOrNull skips an out-of-range position rather than throwing, leaving the holder with
        // its previous model.
        val item = viewModel.dayList.value?.getOrNull(position) ?: return
        holder.bind(item)
    }
}
