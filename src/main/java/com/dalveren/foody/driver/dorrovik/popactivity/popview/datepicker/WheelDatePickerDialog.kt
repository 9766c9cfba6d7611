/*
 * Shows a dialog with wheel pickers for year, month and day, and keeps the chosen date within a
 * start and end calendar. The range calendars and the selected date are the shared state;
 * refreshAll clamps the selected date, rebuilds the label arrays and then reconfigures all three
 * pickers, so the arrays always exist before any picker reads them. When the year or month wheel
 * moves, a candidate date is built from the wheels, clamped, and used to narrow the dependent
 * wheels. Confirm reads the wheels into a new Calendar for the listener, cancel reports null, and
 * Builder applies its settings to a fresh dialog.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import app.locale.decrement
import app.locale.minusOne
import app.locale.plusOne
import app.util3.setThrottledClick
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.android.base.common.DateFormatUtils.dayOfMonth
import com.dalveren.android.base.common.DateFormatUtils.month
import com.dalveren.android.base.common.DateFormatUtils.year
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.NumberPickerView
import font.BenefitConfig as TypefaceHelper
import valdatix.CalendarHelper
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The dialog registers itself as the value-change listener of all three wheels, so a single
 * onValueChange call routes every scroll.
 */
class WheelDatePickerDialog(context: Context, themeResId: Int) : Dialog(
    context, themeResId
), NumberPickerView.OnValueChangeListener {
    //region display name arrays
    private lateinit var displayDays: Array<String>
    private lateinit var displayMonths: Array<String>
    private lateinit var displayYears: Array<String>
    //endregion

    //region show / hide
    private var showDay = false
    private var showMonth = true
    private var showYear = true
    //endregion
    /**
     * Date select listener
     */
    private var listener: OnDateSelectedListener? = null

    //region range of picker
    private var rangeStart: Calendar = Calendar.getInstance().apply {
        // Until setRange is called, the range is anchored at 1901 and 2100, and these defaults are
        // already used by the refreshAll that runs from init.
        year = 1901
        month = MIN_MONTH.minusOne()
        dayOfMonth = 1
    }
    private var selectedDate: Calendar = Calendar.getInstance()
    private var rangeEnd: Calendar = Calendar.getInstance().apply {
        year = 2100
        month = MAX_MONTH.minusOne()
        // Sets the end day from the month length so the default end is the last day of its month,
        // not a fixed number that might not exist.
        dayOfMonth = getDaysInMonth(2100, MAX_MONTH)
    }

    //endregion
    private val monthNames: Map<Int, String> by LazyFactory.create {
        // Maps month indexes 0 to 11 onto localized names; initDisplayArrays reads the indexes in
        // that order to build the month labels.
        mapOf(
            0 to getString(R.string.month_jan),
            1 to getString(R.string.month_feb),
            2 to getString(R.string.month_mar),
            3 to getString(R.string.month_apr),
            4 to getString(R.string.month_may),
            5 to getString(R.string.month_jun),
            6 to getString(R.string.month_jul),
            7 to getString(R.string.month_aug),
            8 to getString(R.string.month_sep),
            9 to getString(R.string.month_oct),
            10 to getString(R.string.month_nov),
            11 to getString(R.string.month_dec)
        )
    }

    /**
     * The properties declared above are initialized before this block runs, which matters because
     * initView calls refreshAll and that reads the range, selectedDate and monthNames. The getters
     * declared below have no backing field, so they are safe to use here.
     */
    init {
        initView(context)
    }

    /**
     * Resolves strings through the app-wide context held by AppUtils rather than through the
     * dialog's own context.
     */
    private fun getString(@StringRes resId: Int): String {
        return AppUtils.getContext().getString(resId)
    }

    private fun initView(context: Context) {
        try {
            setContentView(R.layout.dialog_wheel_date_picker)
        } catch (ex: Resources.NotFoundException) {
            AOPHelper.logException(ex)
            AOPHelper.safelyFinishActivity(ownerActivity)
            return
        }
        // On confirm, the date is read from the wheels at click time through pickedDate, so any
        // day scroll counts even though onValueChange ignores it.
        findViewById<RobotoButton>(R.id.btn_confirm).setThrottledClick(listener = {
            listener?.onDateSelected(
                dialog = this,
                which = DialogInterface.BUTTON_POSITIVE,
                date = pickedDate
            )
            dismiss()
        })
        // Cancel still goes through the same listener, but with BUTTON_NEGATIVE and a null date,
        // so implementations must handle null.
        findViewById<RobotoButton>(R.id.btn_cancel).setThrottledClick(listener = {
            listener?.onDateSelected(
                dialog = this,
                which = DialogInterface.BUTTON_NEGATIVE,
                date = null
            )
            dismiss()
        })

        findViewById<NumberPickerView>(R.id.picker_year).setOnValueChangedListener(this)
        findViewById<NumberPickerView>(R.id.picker_month).setOnValueChangedListener(this)
        findViewById<NumberPickerView>(R.id.picker_day).setOnValueChangedListener(this)


        findViewById<NumberPickerView>(R.id.picker_day).setContentTextTypeface(
            TypefaceHelper.getTypeface(context, Typeface.BOLD)
        )
        findViewById<NumberPickerView>(R.id.picker_month).setContentTextTypeface(
            TypefaceHelper.getTypeface(context, Typeface.BOLD)
        )
        findViewById<NumberPickerView>(R.id.picker_year).setContentTextTypeface(
            TypefaceHelper.getTypeface(context, Typeface.BOLD)
        )
        // Visibility is applied before refreshAll, and both use the field defaults here; later
        // setters update them again.
        updateVisibility()
        refreshAll()
    }

    /**
     * Year bounds are read from the range calendars on each access, so they follow any later
     * setRange.
     */
    private val minYear: Int
        get() = rangeStart.year
    private val maxYear: Int
        get() = rangeEnd.year

    /**
     * Works out which wheel fired by comparing it to each wheel fetched by id. Only year and month
     * changes reshape other wheels.
     */
    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        if (picker == null) return
        when {
            picker == findViewById<NumberPickerView>(R.id.picker_year) -> {
                onYearChanged(newVal)
            }
            picker == findViewById<NumberPickerView>(R.id.picker_month) -> {
                onMonthChanged(newVal)
            }
            // Day changes need no follow-up, because no other wheel depends on the day.
            picker == findViewById<NumberPickerView>(R.id.picker_day) -> {
            }
        }
    }

    /**
     * Keeps the current month and day but caps the day at the new year's month length, for example
     * Feb 29 becomes Feb 28 when the year moves to one that is not a leap year.
     */
    private fun onYearChanged(newYear: Int) {
        val month = findViewById<NumberPickerView>(R.id.picker_month).value
        val day = findViewById<NumberPickerView>(R.id.picker_day).value
        val maxDay = getDaysInMonth(newYear, month.decrement())

        val newSelectedDate = createCalendar(newYear, month.decrement().minusOne(),
            if (day > maxDay) maxDay else day
        )

        // clampDate mutates newSelectedDate in place, so its return value is not needed here.
        if (!isInRange(newSelectedDate)) {
            clampDate(newSelectedDate)
        }

        // Month bounds depend on the year, so the month wheel is rebuilt before the day wheel,
        // which depends on both.
        updateMonthPicker(newSelectedDate)
        updateDayPicker(newSelectedDate)
    }

    /**
     * Only the day wheel is rebuilt, since month bounds depend on the year alone.
     */
    private fun onMonthChanged(newMonth: Int) {
        val month = newMonth.decrement()
        val year = findViewById<NumberPickerView>(R.id.picker_year).value
        val day = findViewById<NumberPickerView>(R.id.picker_day).value

        // A day past the new month's length is capped, for example 31 becomes 30 when moving to a
        // 30-day month.
        val maxDay = getDaysInMonth(year, month)
        val newSelectedDate = createCalendar(
            year,
            month.minusOne(),
            if (day > maxDay) maxDay else day
        )

        if (!isInRange(newSelectedDate)) {
            clampDate(newSelectedDate)
        }

        updateDayPicker(newSelectedDate)
    }

    /**
     * Compares by year, then month, then day only, ignoring time of day. Equal dates return true.
     */
    private fun isAfter(first: Calendar, second: Calendar): Boolean {
        val year1 = first.year
        val month1 = first.month
        val day1 = first.dayOfMonth

        val year2 = second.year
        val month2 = second.month
        val day2 = second.dayOfMonth

        if (year1 > year2) return true
        if (year1 == year2) {
            if (month1 > month2) return true
            if (month1 == month2 && day1 >= day2) return true
        }
        return false
    }

    /**
     * Mirrors isAfter, and it also returns true for equal dates.
     */
    private fun isBefore(first: Calendar, second: Calendar): Boolean {
        val year1 = first.year
        val month1 = first.month
        val day1 = first.dayOfMonth

        val year2 = second.year
        val month2 = second.month
        val day2 = second.dayOfMonth
        if (year1 < year2) return true
        if (year1 == year2) {
            if (month1 < month2) return true
            if (month1 == month2 && day1 <= day2) return true
        }
        return false
    }

    private fun isInRange(date: Calendar): Boolean {
        // Since both helpers count equal dates, each boundary date itself is in range. The
        // non-short-circuit `and` evaluates both checks.
        return isBefore(date, rangeEnd) and isAfter(date, rangeStart)
    }

    /**
     * Overwrites the year, month and day of the given calendar with those of the boundary it
     * crossed. For example, with rangeEnd 2030-06-15 a date of 2031-01-01 becomes 2030-06-15, and
     * a date already in range is written back unchanged.
     */
    private fun clampDate(dateToClamp: Calendar): Calendar {
        val boundary: Calendar = when {
            !isInRange(dateToClamp) -> {
                when {
                    isAfter(dateToClamp, rangeEnd) -> {
                        rangeEnd
                    }
                    isBefore(dateToClamp, rangeStart) -> {
                        rangeStart
                    }
                    else -> dateToClamp
                }
            }
            else -> dateToClamp
        }

        dateToClamp.apply {
            year = boundary.year
            month = boundary.month
            dayOfMonth = boundary.dayOfMonth
        }
        return dateToClamp
    }

    private fun refreshPickers() {
        updateYearPicker()
        updateMonthPicker(selectedDate)
        updateDayPicker(selectedDate)
    }

    /**
     * Set range from [start] to [end]
     */
    @MainThread
    fun setRange(start: Calendar, end: Calendar) {
        // Because isAfter treats equal dates as after, a start on the same day as end also throws.
        if (isAfter(start, end)) throw IllegalArgumentException("Range [start] can not after [end]")
        // Stores the caller's Calendar objects themselves, so later changes the caller makes to
        // them shift the range.
        rangeStart = start
        rangeEnd = end
        refreshAll()
    }

    /**
     * Set selected date
     */
    @MainThread
    fun setSelectedDate(calendar: Calendar) {
        // The caller's Calendar is kept and then clamped in place by refreshAll, so the caller's
        // object can change.
        selectedDate = calendar
        refreshAll()
    }


    /**
     * displayYears covers exactly minYear..maxYear, so its length matches the wheel span.
     */
    private fun updateYearPicker() {
        findViewById<NumberPickerView>(R.id.picker_year).setupPicker(
            selectedValue = selectedDate.year,
            rangeStart = minYear,
            rangeEnd = maxYear,
            displayDataList = displayYears
        )
    }

    /**
     * The day span is narrowed only in the boundary month of a boundary year; elsewhere it runs
     * from 1 to the month length.
     */
    private fun updateDayPicker(date: Calendar) {
        val minDay = getMinDay(date)
        val maxDay = getMaxDay(date)
        findViewById<NumberPickerView>(R.id.picker_day).setupPicker(
            selectedValue = date.dayOfMonth,
            rangeStart = minDay,
            rangeEnd = maxDay,
            displayDataList = getDisplayDays(minDay, maxDay)
        )
    }

    /**
     * Month labels are cut from displayMonths using the same bounds, so the label count equals the
     * wheel span.
     */
    private fun updateMonthPicker(date: Calendar) {
        val minMonth = getMinMonth(date)
        val maxMonth = getMaxMonth(date)
        findViewById<NumberPickerView>(R.id.picker_month).setupPicker(
            selectedValue = date.month.plusOne(),
            rangeStart = minMonth,
            rangeEnd = maxMonth,
            displayDataList = getDisplayMonths(minMonth, maxMonth)
        )
    }

    /**
     * Applies a new span, labels and selection to a wheel in one step.
     */
    private fun NumberPickerView.setupPicker(
        selectedValue: Int,
        rangeStart: Int,
        rangeEnd: Int,
        displayDataList: Array<String>
    ) {
        // When the span grows, the longer label array is set before the bounds widen; otherwise
        // the bounds narrow first and the shorter array follows. Either way the labels stay at
        // least as long as the span at each step.
        if (rangeEnd - rangeStart + 1 > this.maxValue - this.minValue + 1) {
            this.displayedValues = displayDataList
            if (rangeStart < this.minValue) {
                this.maxValue = rangeEnd
                this.minValue = rangeStart
            } else {
                this.minValue = rangeStart
                this.maxValue = rangeEnd
            }
        } else {
            this.minValue = rangeStart
            this.maxValue = rangeEnd
            this.displayedValues = displayDataList
        }
        // The value is set last, after the bounds that it must fall within.
        this.value = selectedValue
    }

    /**
     * Built from the current wheel values in the user time zone. Fields other than year, month and
     * day keep the time at which the getter is called.
     */
    private val pickedDate: Calendar
        get() {
            val year = findViewById<NumberPickerView>(R.id.picker_year).value
            val month = findViewById<NumberPickerView>(R.id.picker_month).value.decrement()
            val day = findViewById<NumberPickerView>(R.id.picker_day).value
            return createCalendar(year, month.minusOne(), day)
        }

    private fun createCalendar(year: Int, month: Int, dayOfMonth: Int): Calendar {
        return Calendar.getInstance(CalendarHelper.userTimeZone).apply {
            with(DateFormatUtils) {
                // The this@apply labels are needed because the parameters share the names of the
                // extension properties being set.
                this@apply.year = year
                this@apply.month = month
                this@apply.dayOfMonth = dayOfMonth
            }
        }
    }

    /**
     * Only in the start year is the lowest month taken from rangeStart; every other year starts at
     * MIN_MONTH.
     */
    private fun getMinMonth(date: Calendar): Int {
        val year = date.year
        if (year == rangeStart.year) {
            return rangeStart.month.plusOne()
        }
        return MIN_MONTH
    }

    /**
     * Returns the start day only for the exact start year and month, and 1 otherwise.
     */
    private fun getMinDay(date: Calendar): Int {
        val year = date.year
        val month = date.month
        if (year == rangeStart.year) {
            if (month == rangeStart.month) {
                return rangeStart.dayOfMonth
            }
        }
        return 1
    }

    /**
     * get max day of current month (to avoid pick wrong day example 31 Feb)
     */
    private fun getMaxDay(date: Calendar): Int {
        // Mirrors getMinDay against rangeEnd; otherwise it falls back to the month length from
        // getDaysInMonth.
        val year = date.year
        val month = date.month

        if (year == rangeEnd.year) {
            if (month == rangeEnd.month) {
                return rangeEnd.dayOfMonth
            }
        }
        return getDaysInMonth(year, month.plusOne())
    }

    /**
     * Num of days in month
     *
     * @param year         calendar year (yyyy)
     * @param displayMonth calendar month with format (MM)
     */
    fun getDaysInMonth(year: Int, displayMonth: Int): Int {
        // Relies on lenient GregorianCalendar rollover: day 0 of zero-based month m is the last
        // day of the month before it, which is month m counted from 1. For example, (2024, 2, 0)
        // lands on Feb 29 and returns 29.
        val gc = GregorianCalendar(year, displayMonth, 0)
        return gc[Calendar.DAY_OF_MONTH]
    }

    /**
     * Only in the end year is the highest month taken from rangeEnd; every other year ends at
     * MAX_MONTH.
     */
    private fun getMaxMonth(date: Calendar): Int {
        val year = date.year
        if (year == rangeEnd.year) {
            return rangeEnd.month.plusOne()
        }
        return MAX_MONTH
    }

    private fun initDisplayArrays() {
        // With the default range this gives 200 labels, from "1901" to "2100", one per year from
        // minYear.
        displayYears = Array(size = maxYear - minYear + 1) { index -> (minYear + index).toString() }
        displayMonths = Array(size = 12) { index -> monthNames[index] ?: "" }
        // Day labels run from "1" to "31"; shorter months take a prefix through getDisplayDays.
        displayDays = Array(size = 31) { index -> (index + 1).toString() }
    }

    /**
     * Treats startPoint as a 1-based day. For example, 5 to 30 yields 26 labels, "5" to "30".
     */
    private fun getDisplayDays(startPoint: Int, endPoint: Int): Array<String> {
        return Array(size = endPoint - startPoint + 1) { index ->
            displayDays[index + startPoint - 1]
        }
    }

    /**
     * Uses the same offset arithmetic: startPoint 3 and endPoint 5 take displayMonths entries 2 to
     * 4.
     */
    private fun getDisplayMonths(startPoint: Int, endPoint: Int): Array<String> {
        return Array(size = endPoint - startPoint + 1) { index ->
            displayMonths[index + startPoint - 1]
        }
    }

    /**
     * Update visibility
     */
    fun updateVisibility() {
        // Hidden wheels use GONE, so they take no space, but they keep their values and pickedDate
        // still reads them.
        findViewById<NumberPickerView>(R.id.picker_year).visibility =
            if (showYear) View.VISIBLE else View.GONE
        findViewById<NumberPickerView>(R.id.picker_month).visibility =
            if (showMonth) View.VISIBLE else View.GONE
        findViewById<NumberPickerView>(R.id.picker_day).visibility =
            if (showDay) View.VISIBLE else View.GONE
    }

    fun setShowDay(show: Boolean) {
        showDay = show
        updateVisibility()
    }

    fun setShowMonth(show: Boolean) {
        showMonth = show
        updateVisibility()
    }

    fun setShowYear(show: Boolean) {
        showYear = show
        updateVisibility()
    }

    /**
     * The order matters: the date is clamped first so the pickers never select a value outside
     * their span, and the arrays are built before refreshPickers reads them.
     */
    private fun refreshAll() {
        clampDate(selectedDate)
        initDisplayArrays()
        refreshPickers()
    }

    /**
     * `which` is BUTTON_POSITIVE with the picked date, or BUTTON_NEGATIVE with null.
     */
    interface OnDateSelectedListener {
        fun onDateSelected(dialog: DialogInterface, which: Int, date: Calendar?)
    }

    /**
     * Unlike the dialog's own defaults, the day wheel is shown by default here. The range and
     * selected date all default to the moment the Builder is created.
     */
    class Builder {
        private var rangeStart: Calendar = Calendar.getInstance()
        private var rangeEnd: Calendar = Calendar.getInstance()
        private var selectedDate: Calendar = Calendar.getInstance()
        private var showDay = true
        private var showMonth = true
        private var showYear = true
        private var listener: OnDateSelectedListener? = null
        fun setRangeStart(rangeStart: Calendar): Builder {
            this.rangeStart = rangeStart
            return this
        }

        fun setRangeEnd(rangeEnd: Calendar): Builder {
            this.rangeEnd = rangeEnd
            return this
        }

        fun setSelectedDate(selected: Calendar): Builder {
            selectedDate = selected
            return this
        }

        fun setShowDay(show: Boolean): Builder {
            showDay = show
            return this
        }

        fun setShowYear(show: Boolean): Builder {
            showYear = show
            return this
        }

        fun setShowMonth(show: Boolean): Builder {
            showMonth = show
            return this
        }

        fun setListener(listener: OnDateSelectedListener): Builder {
            this.listener = listener
            return this
        }

        fun create(
            activity: Activity,
            themeResId: Int = R.style.DatePickerWheelStyle
        ): WheelDatePickerDialog {
            val dialog = WheelDatePickerDialog(activity, themeResId)
            dialog.setShowDay(showDay)
            dialog.setShowMonth(showMonth)
            dialog.setShowYear(showYear)
            // The range is applied before the selected date, so setSelectedDate clamps against the
            // final range.
            dialog.setRange(rangeStart, rangeEnd)
            dialog.setSelectedDate(selectedDate)
            // The listener is assigned last by writing the private field directly, which the
            // nested class is allowed to do.
            dialog.listener = listener
            return dialog
        }
    }

    companion object {
        private val MIN_MONTH = 1.decrement()
        private val MAX_MONTH = 12.decrement()
    }
}
