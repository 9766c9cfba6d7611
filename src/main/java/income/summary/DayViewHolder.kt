/*
 * Shows one day row, updates its highlight whenever the view model's selected day changes, and
 * passes taps to the activity handler. bind stores the day and sets the binding model. While the
 * row is attached to a window, an observer rebuilds that model from the stored dayData and writes
 * the selected day's income flags into shared view model state. A tap before any bind does nothing
 * because dayData is still null.
 */
package income.summary

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutDayItemBinding
import app.income.summary.DayIncomeSummary
import com.dalveren.foody.driver.income.IncomeExtensions.isSelectedDay
import com.dalveren.foody.driver.income.IncomeExtensions.isSelectedWeek
import com.dalveren.foody.driver.income.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity

class DayViewHolder(
    parent: ViewGroup,
    private val binding: LayoutDayItemBinding,
    private val viewModel: IncomeSummaryViewModel,
    private val handler: IncomeSummaryActivity.Handler,
    var dayData: DayIncomeSummary? = null
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private val observer =
        Observer<DayIncomeSummary> {
            updateIncome(this, it)
        }

    init {
        binding.root.setOnClickListener(this)
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                (parent.context as? LifecycleOwner)?.let {
                    // The row observes only while attached, and the detach listener removes the
                    // observer, so recycled off-screen rows stop reacting. If the parent's context
                    // is not a LifecycleOwner, the row is never updated on selection.
                    viewModel.selectedDay.observe(it, observer)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModel.selectedDay.removeObserver(observer)
            }
        })
    }

    fun bind(dayData: DayIncomeSummary) {
        binding.model =
            DayViewDataBinding(viewModel.isSelectedDay(dayData), dayData)
        this.dayData = dayData
    }

    override fun onClick(v: View?) {
        dayData?.let {
            handler.selectDay(it)
        }
    }

    companion object {
        // Refreshes the selection state and the extra income flags when the selected day changes
        private fun updateIncome(holder: DayViewHolder, day: DayIncomeSummary) {
            // The highlight comes from this row's stored dayData, not from the emitted day, so
            // each row works out its own selected state.
            holder.binding.model =
                DayViewDataBinding(holder.viewModel.isSelectedDay(holder.dayData), holder.dayData)
            val parkingIncome = day.parkingIncome?.toLongOrNull() ?: 0L
            holder.viewModel.hubIncomeEnabled.value = parkingIncome > 0
            // The income fields are strings, and a missing or non-numeric value counts as 0. For
            // example, holiday "500", lateNight null and badWeather "abc" give an extraIncome of
            // 500.
            val extraIncome =
                (day.holidayIncome?.toLongOrNull() ?: 0L) + (day.lateNightIncome?.toLongOrNull()
                    ?: 0L) + (day.badWeatherIncome?.toLongOrNull() ?: 0L)
            holder.viewModel.toggleState.value = extraIncome > 0

            // Every live row runs this; only the selected day's row tracks the impression.
            if (extraIncome > 0 && holder.viewModel.isSelectedDay(holder.dayData)) {
                holder.viewModel.trackOtherFeeImpression()
            }

            holder.viewModel.countText.value = "$extraIncome"
        }
    }
}
