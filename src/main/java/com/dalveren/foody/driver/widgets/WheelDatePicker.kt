/*
 * Shows year, month and day wheels, keeps them inside a date range, and reports the chosen date to
 * a DatePickerListener. refresh clamps currentDate into the range from mRangeStart to mRangeEnd,
 * rebuilds the label arrays, and then sets each wheel's bounds, labels and value from currentDate.
 * Later wheel changes arrive through onValueChange, which recomputes the dependent wheels from the
 * wheel values and notifies the listener, but leaves currentDate as it was. Confirm reports a
 * calendar built from the three wheel values, and reset sets currentDate back to the present
 * moment. The label arrays must be built before any update method runs, and refresh makes sure of
 * that.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.base.common.DateFormatUtils.dayOfMonth
import com.dalveren.android.base.common.DateFormatUtils.month
import com.dalveren.android.base.common.DateFormatUtils.year
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.id.R
import font.BenefitConfig as FontHelper
import app.locale.Decrement
import app.locale.Increment
import app.util3.setThrottledClick
import java.util.Calendar
import java.util.GregorianCalendar

class WheelDatePicker(context: Context) : ConstraintLayout(context),
    NumberPickerView.OnValueChangeListener {

    /**
     * Static-style accessors used by the setter classes; getSelectedCalendar returns the live
     * currentDate object, so changes made through it take effect at the next refresh.
     */
    companion object {
        fun getSelectedCalendar(picker: WheelDatePicker): Calendar {
            return picker.currentDate
        }

        fun getPickedDate(picker: WheelDatePicker): Calendar {
            return picker.getPickedData()
        }

        /**
         * Resolved through getString below, which uses AppUtils.getContext() rather than this
         * view's own context.
         */
        fun getMonthName(picker: WheelDatePicker, resId: Int) = picker.getString(resId)

        fun resetPicker(picker: WheelDatePicker) {
            picker.resetDate()
        }

        /**
         * Month bounds used when a date's year is neither the range's start year nor its end year;
         * both are compared against month-wheel values.
         */
        private val defaultMinMonth = Decrement.toDisplayValue(1)

        private val defaultMaxMonth = Decrement.toDisplayValue(12)
    }

    /**
     * Maps the Calendar month constants, which are 0 to 11 in java.util.Calendar, to names from
     * string resources; buildDisplayValues reads it by index 0 to 11 through monthNames.
     */
    private val sMonthDisplayName = LazyFactory.create {
        mapOf(
            Calendar.JANUARY to getMonthName(
                this,
                R.string.month_jan
            ),
            Calendar.FEBRUARY to getMonthName(
                this,
                R.string.month_feb
            ),
            Calendar.MARCH to getMonthName(
                this,
                R.string.month_mar
            ),
            Calendar.APRIL to getMonthName(
                this,
                R.string.month_apr
            ),
            Calendar.MAY to getMonthName(
                this,
                R.string.month_may
            ),
            Calendar.JUNE to getMonthName(
                this,
                R.string.month_jun
            ),
            Calendar.JULY to getMonthName(
                this,
                R.string.month_jul
            ),
            Calendar.AUGUST to getMonthName(
                this,
                R.string.month_aug
            ),
            Calendar.SEPTEMBER to getMonthName(
                this,
                R.string.month_sep
            ),
            Calendar.OCTOBER to getMonthName(
                this,
                R.string.month_oct
            ),
            Calendar.NOVEMBER to getMonthName(
                this,
                R.string.month_nov
            ),
            Calendar.DECEMBER to getMonthName(
                this,
                R.string.month_dec
            )
        )
    }

    /**
     * Filled by buildDisplayValues; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDisplayYears: Array<String>
    private lateinit var mDisplayMonths: Array<String>
    private lateinit var mDisplayDays: Array<String>

    /**
     * Only the day wheel starts hidden. No code in this class reassigns these flags, and
     * getPickedData still reads the hidden day wheel's value.
     */
    private var dayVisible = false
    private var yearVisible = true
    private var monthVisible = true

    /**
     * The range bounds are inclusive and are compared by year, month and day only; currentDate is
     * what refresh resets the wheels to, and scrolling a wheel never moves it.
     */
    private var mRangeStart: Calendar
    private var mRangeEnd: Calendar
    private var currentDate: Calendar

    /**
     * Every notification uses a safe call, so when no listener is set, no callback happens.
     */
    var datePickerListener: DatePickerListener? = null

    /**
     * The range and currentDate must be assigned before initView, because initView ends in
     * refresh, which clamps currentDate against both bounds; the default range covers the years
     * 1901 to 2100.
     */
    init {
        mRangeStart = Calendar.getInstance().apply {
            year = 1901
            month = Decrement.minusOne(defaultMinMonth)
            dayOfMonth = 1
        }
        mRangeEnd = Calendar.getInstance().apply {
            year = 2100
            month = Decrement.minusOne(defaultMaxMonth)
            dayOfMonth = 2100.getDaysInMonth(defaultMaxMonth)
        }
        currentDate = Calendar.getInstance()
        initView(context)
    }

    /**
     * Builds a new calendar from the three wheel values; the year wheel's value is the year
     * itself. Time-of-day fields come from createCalendar's GregorianCalendar(), meaning the
     * moment of this call.
     */
    private fun getPickedData(): Calendar {
        val year = findViewById<NumberPickerView>(R.id.picker_year).value
        val month = Decrement.toDisplayValue(findViewById<NumberPickerView>(R.id.picker_month).value)
        val day = findViewById<NumberPickerView>(R.id.picker_day).value
        return createCalendar(year, Decrement.minusOne(month), day)
    }

    /**
     * refresh clamps the new date, so when the range ends in the past the wheels land on
     * mRangeEnd.
     */
    fun resetDate() {
        currentDate = Calendar.getInstance()
        refresh()
    }

    interface DatePickerListener {
        fun onDateChanged(calendar: Calendar)
        fun onReset()
        fun onConfirm(calendar: Calendar)
    }

    /**
     * Both calendars are kept by reference. isAfter counts equal dates as after, so a start on the
     * same day as the end is rejected too.
     */
    @MainThread
    fun setRange(start: Calendar, end: Calendar) {
        if (start isAfter end) throw IllegalArgumentException("Range [start] can not after [end]")
        mRangeStart = start
        mRangeEnd = end
        refresh()
    }


    fun setupPicker(
        picker: NumberPickerView,
        selectedValue: Int,
        rangeStart: Int,
        rangeEnd: Int,
        displayDataList: Array<String>
    ) {
        // Example: a month wheel at 1..12 being set to 3..12 gives targetRange 10 and pickerRange
        // 12, so the else branch narrows the bounds before swapping the labels.
        val targetRange = rangeEnd - rangeStart + 1
        val pickerRange = picker.maxValue - picker.minValue + 1
        // A larger range needs the longer display list before the bounds are widened
        if (targetRange > pickerRange) {
            picker.displayedValues = displayDataList
            picker.minValue = rangeStart
            picker.maxValue = rangeEnd
        } else {
            picker.minValue = rangeStart
            picker.maxValue = rangeEnd
            picker.displayedValues = displayDataList
        }
        picker.value = selectedValue
    }

    /**
     * Keeps the year and day wheel values, caps the day at the new month's length, pulls the
     * result into range, rebuilds only the day wheel and notifies. Example: day 31 moved to a
     * 30-day month becomes 30. currentDate is not updated.
     */
    fun onMonthSelected(newMonthDisplay: Int) {
        val newMonthReal = Decrement.toDisplayValue(newMonthDisplay)
        val year = findViewById<NumberPickerView>(R.id.picker_year).value
        val day = findViewById<NumberPickerView>(R.id.picker_day).value
        val daysInMonth = year.getDaysInMonth(newMonthReal)
        val newDay = if (day > daysInMonth) daysInMonth else day
        val newCalendar = createCalendar(year, Decrement.minusOne(newMonthReal), newDay)
        // clampToRange changes newCalendar in place, so its return value is not needed.
        if (newCalendar.isInRange().not()) newCalendar.clampToRange()
        updateDayPicker(newCalendar)
        datePickerListener?.onDateChanged(newCalendar)
    }

    /**
     * The year wheel's values are the years themselves. The month wheel is rebuilt as well,
     * because the start and end years can offer fewer months than other years; a day past the
     * month's length in the new year is capped as in onMonthSelected.
     */
    fun onYearSelected(newDisplayYear: Int) {
        val newMonth =
            Decrement.toDisplayValue(findViewById<NumberPickerView>(R.id.picker_month).value)
        val day = findViewById<NumberPickerView>(R.id.picker_day).value
        val daysInNewMonth = newDisplayYear.getDaysInMonth(newMonth)
        val checkedDay = if (day > daysInNewMonth) daysInNewMonth else day
        val newCalendar = createCalendar(newDisplayYear, Decrement.minusOne(newMonth), checkedDay)
        if (newCalendar.isInRange().not()) newCalendar.clampToRange()
        updateMonthPicker(newCalendar)
        updateDayPicker(newCalendar)
        datePickerListener?.onDateChanged(newCalendar)
    }

    /**
     * Finds which wheel changed by comparing it with each findViewById result; a null picker or an
     * unmatched view is ignored. A day change affects no other wheel, so it only reports the
     * picked date.
     */
    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        picker ?: return
        when (picker) {
            findViewById<NumberPickerView>(R.id.picker_year) -> {
                onYearSelected(newVal)
            }

            findViewById<NumberPickerView>(R.id.picker_month) -> {
                onMonthSelected(newVal)
            }

            findViewById<NumberPickerView>(R.id.picker_day) -> {
                datePickerListener?.onDateChanged(getPickedData())
            }
        }
    }

    /**
     * A date outside the range is moved onto the nearer bound by copying that bound's year, month
     * and day into the receiver, which is changed in place and returned; its time-of-day fields
     * are kept. A date inside the range is written back with its own values.
     */
    fun Calendar.clampToRange(): Calendar {
        val newRange = if (isInRange().not()) {
            when {
                this isAfter mRangeEnd -> mRangeEnd
                this isBefore mRangeStart -> mRangeStart
                else -> this
            }
        } else {
            this
        }
        apply {
            year = newRange.year
            month = newRange.month
            dayOfMonth = newRange.dayOfMonth
        }
        return this
    }

    /**
     * Date-only comparison in which year decides first, then month, then day; equal dates return
     * true, so this means on or after. Example: 5 March isAfter 5 March is true, while 4 March
     * isAfter 5 March is false.
     */
    infix fun Calendar.isAfter(that: Calendar): Boolean {
        val yearA = year
        val monthA = month
        val dayA = dayOfMonth
        val yearB = that.year
        val monthB = that.month
        val dayB = that.dayOfMonth
        return when {
            yearA > yearB -> true
            yearA == yearB -> when {
                monthA > monthB -> true
                monthA == monthB -> dayA >= dayB
                else -> false
            }

            else -> false
        }
    }

    /**
     * Mirror of isAfter meaning on or before; equal dates return true here too.
     */
    infix fun Calendar.isBefore(that: Calendar): Boolean {
        val yearA = year
        val monthA = month
        val dayA = dayOfMonth
        val yearB = that.year
        val monthB = that.month
        val dayB = that.dayOfMonth
        return when {
            yearA < yearB -> true
            yearA == yearB -> when {
                monthA < monthB -> true
                monthA == monthB -> dayA <= dayB
                else -> false
            }

            else -> false
        }
    }

    /**
     * Inflates the layout into this view, registers this view as the listener on all three wheels
     * and gives them the same typeface. Confirm reports the wheel values rather than currentDate.
     * Reset restores currentDate before telling the listener. The closing refresh fills the wheels
     * for the first time.
     */
    fun initView(context: Context) {
        View.inflate(context, R.layout.view_custom_date_picker, this)
        findViewById<NumberPickerView>(R.id.picker_year).setOnValueChangedListener(this)
        findViewById<NumberPickerView>(R.id.picker_month).setOnValueChangedListener(this)
        findViewById<NumberPickerView>(R.id.picker_day).setOnValueChangedListener(this)
        findViewById<NumberPickerView>(R.id.picker_day).setContentTextTypeface(
            FontHelper.getTypeface(
                context,
                1
            )
        )
        findViewById<NumberPickerView>(R.id.picker_month).setContentTextTypeface(
            FontHelper.getTypeface(
                context,
                1
            )
        )
        findViewById<NumberPickerView>(R.id.picker_year).setContentTextTypeface(
            FontHelper.getTypeface(
                context,
                1
            )
        )

        updateVisibility()
        findViewById<RobotoButton>(R.id.btn_confirm).setThrottledClick {
            datePickerListener?.onConfirm(getPickedDate(this))
        }
        findViewById<RobotoButton>(R.id.btn_reset).setThrottledClick {
            resetDate()
            datePickerListener?.onReset()
        }
        refresh()
    }

    /**
     * Starts from GregorianCalendar(), which holds the current moment, and overwrites only year,
     * month and day; month is used as given, with no conversion here.
     */
    fun createCalendar(year: Int, month: Int, day: Int): Calendar {
        return GregorianCalendar().apply {
            this.year = year
            this.month = month
            this.dayOfMonth = day
        }
    }

    /**
     * Clamping comes first so the wheels are built around an in-range date, and the labels must
     * exist before the update methods slice them.
     */
    fun refresh() {
        currentDate.clampToRange()
        buildDisplayValues()
        updatePickers()
    }

    /**
     * Treats startPoint as 1-based: (5, 30) yields 26 labels, "5" to "30". Requires 1 <=
     * startPoint <= endPoint <= 31.
     */
    fun getDayDisplayRange(startPoint: Int, endPoint: Int): Array<String> {
        val daysCount = endPoint - startPoint + 1
        val displayDays = Array(daysCount) { "" }
        for (i in 0 until daysCount) {
            displayDays[i] = this.mDisplayDays[i + startPoint - 1]
        }
        return displayDays
    }

    /**
     * Gives the range end's day when date is in the end's year and month, and otherwise the
     * month's length from getDaysInMonth.
     */
    fun getMaxDay(date: Calendar): Int {
        val currentYear = date.year
        val currentMonth = date.month
        return if (currentYear == mRangeEnd.year && currentMonth == mRangeEnd.month) {
            mRangeEnd.dayOfMonth
        } else {
            currentYear.getDaysInMonth(Increment.plusOne(currentMonth))
        }
    }

    /**
     * Gives the range start's day when date is in the start's year and month, and otherwise 1.
     */
    fun getMinDay(date: Calendar): Int {
        val currentYear = date.year
        val currentMonth = date.month
        return if (currentYear == mRangeStart.year && currentMonth == mRangeStart.month) {
            mRangeStart.dayOfMonth
        } else {
            1
        }
    }

    /**
     * Also 1-based: (3, 12) copies mDisplayMonths[2] through [11], which is 10 names.
     */
    fun getMonthDisplayRange(startPoint: Int, endPoint: Int): Array<String> {
        val monthCount = (endPoint - startPoint + 1)
        val displayMonths = Array(monthCount) { "" }
        for (i in 0 until monthCount) {
            displayMonths[i] = this.mDisplayMonths[i + startPoint - 1]
        }
        return displayMonths
    }

    /**
     * Follows the range end's month in the end year and uses defaultMaxMonth in every other year.
     */
    fun getMaxMonth(date: Calendar): Int {
        val currentYear = date.year
        return if (currentYear == mRangeEnd.year) {
            Increment.plusOne(mRangeEnd.month)
        } else {
            defaultMaxMonth
        }
    }

    /**
     * The caller's Calendar is kept by reference, and refresh's clampToRange assigns to its
     * fields.
     */
    @MainThread
    fun setDate(calendar: Calendar) {
        currentDate = calendar
        refresh()
    }

    /**
     * Follows the range start's month in the start year and uses defaultMinMonth in every other
     * year.
     */
    fun getMinMonth(date: Calendar): Int {
        val currentYear = date.year
        return if (currentYear == mRangeStart.year) {
            Increment.plusOne(mRangeStart.month)
        } else {
            defaultMinMonth
        }
    }

    /**
     * The wheel's values run from getMinDay to getMaxDay, its labels are the matching slice, and
     * date's day is selected.
     */
    fun updateDayPicker(date: Calendar) {
        val minDay = getMinDay(date)
        val maxDay = getMaxDay(date)
        val daysDisplayValues = getDayDisplayRange(minDay, maxDay)
        val dayNumberPicker = findViewById<NumberPickerView>(R.id.picker_day)
        setupPicker(dayNumberPicker, date.dayOfMonth, minDay, maxDay, daysDisplayValues)
    }

    /**
     * The year labels are the years as text, so 1901 to 2100 gives 200 labels with index year -
     * yearRangeStart, matching the year wheel whose values are the years. A missing month name
     * becomes "".
     */
    fun buildDisplayValues() {

        val numberOfYear = this.yearRangeEnd - this.yearRangeStart + 1
        mDisplayYears = (Array(numberOfYear) { "" }).mapIndexed { index, _ ->
            "${yearRangeStart + index}"
        }.toTypedArray()

        mDisplayMonths = (Array<String>(12) { "" }).mapIndexed { index, s ->
            monthNames[index] ?: ""
        }.toTypedArray()

        mDisplayDays = Array(31) { "${it + 1}" }
    }

    /**
     * The wheel's values run from getMinMonth to getMaxMonth, and date's month is passed through
     * Increment.plusOne to select it.
     */
    fun updateMonthPicker(date: Calendar) {
        val minMonth = getMinMonth(date)
        val maxMonth = getMaxMonth(date)
        val displayMonths = getMonthDisplayRange(minMonth, maxMonth)
        val monthPicker = findViewById<NumberPickerView>(R.id.picker_month)
        setupPicker(
            monthPicker,
            Increment.plusOne(date.month),
            minMonth,
            maxMonth, displayMonths
        )
    }

    /**
     * All three wheels are set from the already-clamped currentDate rather than from each other.
     */
    fun updatePickers() {
        updateYearPicker()
        updateMonthPicker(currentDate)
        updateDayPicker(currentDate)
    }

    /**
     * GONE removes a hidden wheel from the layout entirely.
     */
    fun updateVisibility() {
        findViewById<NumberPickerView>(R.id.picker_year).visibility =
            if (yearVisible) View.VISIBLE else View.GONE
        findViewById<NumberPickerView>(R.id.picker_month).visibility =
            if (monthVisible) View.VISIBLE else View.GONE
        findViewById<NumberPickerView>(R.id.picker_day).visibility =
            if (dayVisible) View.VISIBLE else View.GONE
    }

    fun updateYearPicker() {
        this.findViewById<NumberPickerView>(R.id.picker_year)
            .let { picker ->
                setupPicker(
                    picker,
                    currentDate.year,
                    yearRangeStart,
                    yearRangeEnd,
                    mDisplayYears
                )
            }
    }

    /**
     * These getters are evaluated on each access, so they always follow the current month map and
     * range bounds.
     */
    private val monthNames get() = sMonthDisplayName.value

    private val yearRangeEnd get() = mRangeEnd.year
    private val yearRangeStart get() = mRangeStart.year

    /**
     * Inclusive at both ends because isBefore and isAfter accept equal dates; a date equal to
     * mRangeEnd counts as in range.
     */
    fun Calendar.isInRange() = (this isBefore mRangeEnd) and (this isAfter mRangeStart)

    // Day 0 of the month after the display month is the last day of the display month
    fun Int.getDaysInMonth(displayMonth: Int): Int {
        // Example: 2024.getDaysInMonth(2) builds GregorianCalendar(2024, 2, 0). Month 2 is March
        // in java.util.Calendar, and the lenient calendar rolls day 0 back to 29 February, so the
        // result is 29.
        return GregorianCalendar(this, displayMonth, 0).get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Strings come from the context held by AppUtils, not from the view's own context.
     */
    fun getString(@StringRes resId: Int) = AppUtils.getContext().getString(resId)
}
