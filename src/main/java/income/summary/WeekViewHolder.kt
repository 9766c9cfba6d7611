/*
 * Shows one week row, keeps its highlight in step with the view model's selected week, and passes
 * taps to the activity handler. The observer is registered once, at construction, for the parent's
 * lifecycle. Each emission rebuilds the binding from the row's own stored weekData.
 */
package income.summary

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutWeekItemBinding
import app.income.summary.WeekSummary
import com.dalveren.foody.driver.income.IncomeExtensions.isSelectedDay
import com.dalveren.foody.driver.income.IncomeExtensions.isSelectedWeek
import com.dalveren.foody.driver.income.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity

class WeekViewHolder(
    parent: ViewGroup,
    private val binding: LayoutWeekItemBinding,
    private val viewModel: IncomeSummaryViewModel,
    private val handler: IncomeSummaryActivity.Handler,
    var weekData: WeekSummary? = null
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private val observer =
        Observer<WeekSummary> {
            updateWeek(this, it)
        }

    init {
        binding.root.setOnClickListener(this)
        (parent.context as? LifecycleOwner)?.let {
            // The observer is registered only when the parent's context is a LifecycleOwner.
            // Otherwise, selection changes never reach this row.
            viewModel.selectedWeek.observe(it, observer)
        }
    }

    companion object {
        // Refreshes the selection state when the selected week changes
        private fun updateWeek(holder: WeekViewHolder, week: WeekSummary?) {
            // The emitted week is not read here. The highlight comes from checking this row's
            // weekData against the selection.
            holder.binding.viewData =
                WeekViewDataBinding(holder.viewModel.isSelectedWeek(holder.weekData), holder.weekData)
        }
    }

    fun bind(weekData: WeekSummary) {
        binding.viewData =
            WeekViewDataBinding(viewModel.isSelectedWeek(weekData), weekData)
        this.weekData = weekData
    }

    override fun onClick(v: View?) {
        // Taps before the first bind are ignored, since weekData is still null.
        weekData?.let {
            handler.onWeekSelected(it)
        }
    }
}
