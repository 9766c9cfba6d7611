/*
 * Wraps one day of driver income by copying every field of the source into the parent type, then
 * derives display values: a short month name, day-of-month text, a weekday number and a formatted
 * hub income total. All are computed once, at construction.
 */
package app.income.summary

import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.income.IncomeExtensions
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import java.text.DateFormatSymbols
import java.util.Calendar

class DayIncomeSummary(source: DriverIncomeDayData) : DriverIncomeDayData(
    date = source.date,
    totalIncome = source.totalIncome,
    shippingIncome = source.shippingIncome,
    tipsIncome = source.tipsIncome,
    incentiveIncome = source.incentiveIncome,
    completedOrderNum = source.completedOrderNum,
    parkingIncome = source.parkingIncome,
    holidayIncome = source.holidayIncome,
    lateNightIncome = source.lateNightIncome,
    badWeatherIncome = source.badWeatherIncome,
    hubShippingIncome = source.hubShippingIncome,
    hubBonus = source.hubBonus,
    hubAdditionalIncome = source.hubAdditionalIncome
) {
    /**
     * When parseDate returns null, the month, day and weekday values below are null as well.
     */
    val parsedDate = with(IncomeExtensions) { this@DayIncomeSummary.parseDate() }
    /**
     * Date.month is zero-based, so it indexes shortMonths directly; an index outside the array
     * gives null.
     */
    val monthLabel = parsedDate?.let { DateFormatSymbols().shortMonths.getOrNull(it.month) }
    val dayLabel = parsedDate?.date?.toString()
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, computed in the default time zone.
     */
    val weekDay = parsedDate?.let { Calendar.getInstance().apply { time = parsedDate }.get(Calendar.DAY_OF_WEEK) }

    // Sum of the hub income parts; unparsable or missing values count as zero
    val totalIncomeText: String = with(IncomeExtensions) {
        // Example: amounts that convert to 1200, nothing and 300 fold to 1500 before formatting;
        // totalIncome is not part of this sum.
        mutableListOf(
            hubShippingIncome,
            hubBonus,
            hubAdditionalIncome
        ).fold(0L) { acc, amount -> acc + (amount?.safelyToLong() ?: 0L) }
            .formatIncome()
    }
}
