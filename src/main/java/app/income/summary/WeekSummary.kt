/*
 * Aggregates a list of day summaries into week totals and range labels, all computed once at
 * construction. Equality, hashing and the string form depend only on the day list.
 */
package app.income.summary

import com.dalveren.foody.driver.income.IncomeExtensions
import kotlin.math.max

class WeekSummary(
    val dayExts: List<DayIncomeSummary>
) {
    val incomeTotal = with(IncomeExtensions) { dayExts.sumIncome() }
    /**
     * Negative or missing order counts count as zero, so days with 3, null and -1 sum to 3.
     */
    val completedOrders: Int = dayExts.fold(0) { sum, d ->
        sum + max(0, d.completedOrderNum ?: 0)
    }

    val dateRangeText: String
    val dayNotes: String

    /**
     * The range texts take the first and last entries in list order, without sorting; the outer
     * else branch runs only for an empty list and yields empty strings.
     */
    init {
        val first = dayExts.firstOrNull()
        val last = dayExts.lastOrNull()
        dateRangeText = if (first != null && last != null) {
            // Example: first month "Mar" and last "Apr" gives "Mar - Apr"; equal labels give a
            // single label.
            if (first.monthLabel != last.monthLabel) {
                first.monthLabel + " - " + last.monthLabel
            } else {
                first.monthLabel.orEmpty()
            }
        } else first?.monthLabel ?: last?.monthLabel.orEmpty()

        dayNotes = if (first != null && last != null) {
            if (first.dayLabel != last.dayLabel) {
                first.dayLabel + " - " + last.dayLabel
            } else {
                first.dayLabel.orEmpty()
            }
        } else first?.dayLabel ?: last?.dayLabel.orEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeekSummary) return false

        if (dayExts != other.dayExts) return false

        return true
    }

    override fun hashCode(): Int {
        return dayExts.hashCode()
    }

    override fun toString(): String {
        return "WeekDataExt(dayExts=$dayExts)"
    }
}
