/*
 * Turns driver income days, keyed by "yyyy-MM-dd" strings, into weeks, chart data and selection
 * checks. All parsing goes through getDateFormat, which keeps one SimpleDateFormat per thread.
 * groupByWeek buckets days with weekOfYear, drops the -1 bucket, sorts each week's days and orders
 * the weeks with weekComparator. toChartData pads a week with fillDaysOfWeek before it builds
 * chart items. Comparing dates as strings matches calendar order because the format is zero-padded
 * and fixed-width.
 */
package com.dalveren.foody.driver.income

import android.content.Context
import android.text.format.DateFormat
import app.chart.ChartItemData
import app.chart.OrderChartData
import app.income.summary.DayIncomeSummary
import app.income.summary.WeekSummary
import app.logging2.LogManager as Logger
import driver.income.IncomeDataFactory
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import com.dalveren.foody.driver.setting.LanguageManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object IncomeExtensions {

    @JvmField
    val dateFormatCache = ThreadLocal<SimpleDateFormat>()
    
    /**
     * The first call on a thread stores a formatter built with the locale of that moment, and
     * later calls on that thread reuse it even if the locale changes.
     */
    fun getDateFormat() = dateFormatCache.get() ?: run {
        val format = SimpleDateFormat("yyyy-MM-dd", LanguageManager.getLocale())
        dateFormatCache.set(format)
        format
    }

    /**
     * A null, blank or unparsable date gives null, because runCatching turns the parse failure
     * into null.
     */
    fun DriverIncomeDayData.parseDate(): Date? {
        return date?.takeIf { it.isNotBlank() }?.let {
            runCatching { getDateFormat().parse(it) }.getOrNull()
        }
    }

    fun DayIncomeSummary.hasContent(): Boolean {
        return totalIncomeText.isNotBlank()
    }

    fun Long.formatIncome(): String {
        // Zero and negative amounts show as empty text, so 0L gives "" and 125L gives "125".
        return if (this <= 0L) {
            ""
        } else {
            toString()
        }
    }

    fun WeekSummary.toChartData(context: Context): OrderChartData {
        val chartData = OrderChartData(context)
        // When fillDaysOfWeek returns null, the chart stays empty. A missing total becomes "0" and
        // a missing order count becomes 0.
        dayExts.fillDaysOfWeek()?.forEach { day ->
            chartData.addItem(
                ChartItemData(
                    day.parsedDate,
                    day.weekDay,
                    day.totalIncome ?: "0",
                    day.completedOrderNum ?: 0
                )
            )
        }
        return chartData
    }

    fun List<DayIncomeSummary>.sortByDate(nearToFar: Boolean): List<DayIncomeSummary> {
        // Sorting uses the raw date strings, and null dates come first when ascending and last
        // when descending.
        return if (nearToFar) sortedByDescending { it.date } else {
            sortedBy { it.date }
        }
    }

    /**
     * Null or non-numeric totals count as zero, so "120", "abc" and null sum to "120".
     */
    fun List<DayIncomeSummary>.sumIncome() =
        map { it.totalIncome?.toLongOrNull() ?: 0L }.sum().toString()

    fun List<DayIncomeSummary>.fillDaysOfWeek(): List<DayIncomeSummary>? {
        if (isEmpty()) {
            return null
        }
        // The smallest string is the earliest date, since the strings are "yyyy-MM-dd".
        var earliestDate = mapNotNull { it.date }.minOrNull()
        if (earliestDate.isNullOrBlank()) {
            return null
        }

        val earliestDt = try {
            getDateFormat().parse(earliestDate)
        } catch (e: ParseException) {
            Logger.logInfo(
                "IncomeExtensions",
            ) { "fillDaysOfWeek() >>> ParseException while parse[$earliestDate]\n$e" }
            return null
        }
        if (earliestDt == null) return null
        val calendar = Calendar.getInstance()
        // With Monday as the first day, rolling DAY_OF_WEEK below wraps inside the same
        // Monday-to-Sunday week. For an earliest Wednesday the loop visits Wed, Thu, Fri, Sat,
        // Sun, Mon and Tue of that week. Days in the list that fall outside that week are dropped.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = earliestDt
        val result = mutableListOf<DayIncomeSummary>()
        repeat(7) {
            val date =
                DateFormat.format("yyyy-MM-dd", calendar).toString()
            // If two entries share a date, only the first one is used.
            val day = firstOrNull { it -> date.isNotBlank() && it.date == date }
            if (day != null) {
                result.add(day)
            } else {
                result.add(
                    DayIncomeSummary(
                        IncomeDataFactory.createEmptyDayData(date)
                    )
                )
            }
            calendar.roll(Calendar.DAY_OF_WEEK, 1)
        }
        // The sort puts the wrapped days back in Monday-first order.
        return result.sortedBy { it.date }
    }

    /**
     * Weeks are ordered by the date of their first day, which is their earliest day because
     * groupByWeek sorts each week ascending. A week with no days sorts after a week that has days.
     */
    @JvmField
    val weekComparator = Comparator { first: WeekSummary, second: WeekSummary ->
        val firstDay = first.dayExts.firstOrNull()?.date ?: return@Comparator 1
        val secondDay = second.dayExts.firstOrNull()?.date ?: return@Comparator -1
        val result = firstDay.compareTo(secondDay)
        return@Comparator when {
            result < 0 -> -1
            result == 0 -> 0
            else -> 1
        }
    }

    fun List<DayIncomeSummary>?.groupByWeek(
        maxLatestWeekCount: Int = 0
    ) : List<WeekSummary>? {
        if (isNullOrEmpty()) {
            return null
        }
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        // The keys are week numbers only, so days from different years with the same week number
        // end up in the same group.
        val map = mutableMapOf<Int, MutableList<DayIncomeSummary>>()
        // One calendar is shared across all days, so its Monday start decides how weeks are
        // numbered.
        this.forEach { data ->
            val weekOfYear = data.weekOfYear(getDateFormat(), calendar)
            map.getOrPut(weekOfYear, defaultValue = { mutableListOf() }).add(data)
        }
        // invalid data
        map.remove(-1)

        val result = map.values.map { list -> WeekSummary(list.sortByDate(false)) }
            .sortedWith(weekComparator)
        // takeLast keeps the latest weeks of the ascending list. With five weeks and a limit of 2,
        // the last two are kept. A limit of 0 or less keeps all weeks.
        if (maxLatestWeekCount <= 0) return result
        return result.takeLast(maxLatestWeekCount)
    }

    fun IncomeSummaryViewModel.isSelectedDay(data: DayIncomeSummary?): Boolean {
        if (data == null) return false
        val value = selectedDay.value ?: return false
        // A null or blank selected date never counts as a match.
        return value.date?.isNotBlank() == true && value.date == data.date
    }

    fun IncomeSummaryViewModel.isSelectedWeek(data: WeekSummary?): Boolean {
        if (data == null) return false
        val value = selectedWeek.value ?: return false
        // Weeks match by their range text and day notes, not by object identity.
        return value.dateRangeText == data.dateRangeText && value.dayNotes == data.dayNotes
    }

    /**
     * The offset moves the date by whole days, so an offset of -1 gives the day before. Formatting
     * uses this calendar's time zone.
     */
    fun Long.msToDateString(offsetDay: Int = 0): String? {
        val calendar = Calendar.getInstance(LanguageManager.getLocale())
        calendar.timeInMillis = this

        if (offsetDay != 0) {
            try {
                calendar.add(Calendar.DATE, offsetDay)
            } catch (e: ArrayIndexOutOfBoundsException) {
                Logger.logInfo(
                    "IncomeExtensions",
                ) { "msToDateString() >>> ArrayIndexOutOfBoundsException while setting offset:$e" }
                return null
            }
        }

        return DateFormat.format("yyyy-MM-dd", calendar).toString()
    }

    /**
     * Returns the week of year of this day's date, or -1 when the date is missing or invalid.
     */
    fun DayIncomeSummary.weekOfYear(inputFormat: SimpleDateFormat, calendar: Calendar): Int {
        if (date.isNullOrBlank()) {
            return -1
        }

        val dateTime: Date = try {
            inputFormat.parse(date) ?: run {
                Logger.logVerbose(
                    "IncomeExtensions",
                ) { "weekOfYear() >>> fail parsing string[$date] to date" }
                return -1
            }
        } catch (e: ParseException) {
            Logger.logInfo(
                "IncomeExtensions",
            ) { "weekOfYear() >>> ParseException while parsing[$date]:$e" }
            return -1
        }

        // The week number depends on the firstDayOfWeek the caller set on the calendar.
        calendar.time = dateTime
        return try {
            calendar.get(Calendar.WEEK_OF_YEAR)
        } catch (e: ArrayIndexOutOfBoundsException) {
            Logger.logInfo(
                "IncomeExtensions",
            ) { "weekOfYear() >>> ArrayIndexOutOfBoundsException while getting week of year:$e" }
            -1
        }
    }

    /**
     * Adds empty entries for the dates between the earliest and the latest date that have no data.
     */
    fun List<DayIncomeSummary>.fillMissingDays(): List<DayIncomeSummary> {
        val nonEmptyDates = mapNotNull { dayData ->
            dayData.date?.takeIf { !it.isNullOrBlank() }
        }
        val minRaw = nonEmptyDates.minOrNull()
        val maxRaw = nonEmptyDates.maxOrNull()
        // When there are fewer than two distinct dates, the list is returned unchanged.
        if (minRaw.isNullOrBlank() || maxRaw.isNullOrBlank() || (minRaw == maxRaw)) {
            return this
        }
        val max = getDateFormat().run {
            runCatching { parse(maxRaw) }.getOrNull()
        }
        val min = getDateFormat().run {
            runCatching { parse(minRaw) }.getOrNull()
        }
        if (max == null || min == null) {
            return this
        }

        val result = this@fillMissingDays.toMutableList()
        val calendar = Calendar.getInstance(LanguageManager.getLocale())
        calendar.time = min

        // The loop stops before the latest date, which already has an entry.
        while (calendar.time.before(max)) {
            val missingDate = getDateFormat().format(calendar.time)
            if (this@fillMissingDays.none { it.date == missingDate }) {
                val missingDayData = IncomeDataFactory.createEmptyDayData(missingDate)
                val missingSummary = DayIncomeSummary(missingDayData)
                // Gap entries are appended after the original entries, so the result is not in
                // date order. For dates 01 and 04, the entries for 02 and 03 come last.
                result.add(missingSummary)
            }
            calendar.add(Calendar.DATE, 1)
        }

        return result.toList()
    }
}
