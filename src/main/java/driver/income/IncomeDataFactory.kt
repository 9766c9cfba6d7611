/*
 * Builds placeholder income data for one day. After the date, each string field is "0", the single
 * int is 0 and one field is null.
 */
package driver.income

import com.dalveren.foody.driver.income.business.DriverIncomeDayData

object IncomeDataFactory {
    fun createEmptyDayData(stepDateString: String): DriverIncomeDayData {
        return DriverIncomeDayData(
            stepDateString,
            "0", "0", "0", "0",
            0, null, "0", "0", "0", "0",
            "0", "0", "0"
        )
    }
}
