/*
 * Feeds the view model's week list into a RecyclerView, creating data-bound week rows that share
 * the view model and click handler. Count and binding read weekList.value on each call, so the
 * list is never copied here.
 */
package income.summary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutWeekItemBinding
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.income.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity

class WeekAdapter(
    private val viewModel: IncomeSummaryViewModel,
    private val handler: IncomeSummaryActivity.Handler
) : RecyclerView.Adapter<WeekViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WeekViewHolder {
        val binding =
            DataBindingUtil.inflate<LayoutWeekItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.layout_week_item, parent, false
            )
        return WeekViewHolder(parent, binding, viewModel, handler)
    }

    /**
     * When there is no list yet, the count is zero rows.
     */
    override fun getItemCount(): Int = viewModel.weekList.value?.size ?: 0

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        // If the position is past the current list, getOrNull skips the bind instead of throwing.
        val item = viewModel.weekList.value?.getOrNull(position) ?: return
        holder.bind(item)
    }
}
