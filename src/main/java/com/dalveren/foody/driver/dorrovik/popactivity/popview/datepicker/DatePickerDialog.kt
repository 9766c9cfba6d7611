/*
 * Shows a calendar dialog where the user picks one date or a range, and hands the choice back as a
 * JSON object through OnResultListener. The Builder creates the dialog, whose init inflates the
 * layout and wires the labels and calendar. It then applies the max date, the min date, the
 * initial selection and the selection mode. While the dialog is open, the selected-date label is
 * reformatted on each single selection or range change. OK reports BUTTON_POSITIVE with from/to
 * year, month and day, cancel reports BUTTON_NEGATIVE with null, and both dismiss first. Each show
 * also records an impression.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.datepicker.CurrentDayDecorator
import app.datepicker.TypefaceDecorator
import app.logging2.LogManager
import com.google.gson.JsonObject
import valdatix.CalendarHelper
import java.util.Calendar

class DatePickerDialog(context: Context, themeResId: Int) : Dialog(context, themeResId),
    View.OnClickListener {

    /**
     * Fallback used by OK when the calendar holds no selection; it is set by setSelectedDate2.
     */
    private var selectedDate: CalendarDay = CalendarDay.today()

    private var listener: OnResultListener? = null

    init {
        initViews()
    }

    /**
     * Uses the time zone from CalendarHelper and a zero-based month, as Calendar.set expects. Only
     * year, month and day are set, so the time of day stays whatever getInstance produced.
     */
    private fun createCalendar(year: Int, month: Int, day: Int): Calendar {
        return CalendarHelper.instance
            .userTimeZone
            .let { Calendar.getInstance(it) }
            .apply { set(year, month, day) }
    }

    /**
     * An empty list gives an empty string; otherwise the first and last days are formatted as one
     * range.
     */
    private fun formatDateRange2(context: Context, dates: List<CalendarDay>): String {
        if (dates.isEmpty()) return ""

        // CalendarDay months are treated as one-based here, so month 3 becomes Calendar month 2,
        // which is March.
        val startCal = dates.first().run { createCalendar(year, month - 1, day) }
        val endCal = dates.last().run { createCalendar(year, month - 1, day) }

        // The flags show the year and date with abbreviated names, and suppress the noon and
        // midnight words.
        return DateUtils.formatDateRange(
            context, startCal.timeInMillis, endCal.timeInMillis, DateUtils.FORMAT_SHOW_YEAR
                    or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_NOON
                    or DateUtils.FORMAT_NO_MIDNIGHT or DateUtils.FORMAT_ABBREV_ALL
        )
    }

    private fun formatDate(context: Context, date: CalendarDay): String {
        return createCalendar(date.year, date.month - 1, date.day).let {
            DateUtils.formatDateTime(
                context, it.timeInMillis, DateUtils.FORMAT_SHOW_YEAR
                        or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_NOON
                        or DateUtils.FORMAT_NO_MIDNIGHT or DateUtils.FORMAT_ABBREV_ALL
            )
        }
    }

    private fun initViews() {
        try {
            // If the layout resource is missing, the error is logged, the owner activity is
            // finished and setup stops, leaving no listeners wired.
            setContentView(R.layout.dialog_date_picker)
        } catch (err: Resources.NotFoundException) {
            AOPHelper.logException(err)
            AOPHelper.safelyFinishActivity(ownerActivity)
            return
        }
        // customize
        findViewById<RobotoTextView>(R.id.selectedDateLabel)
            .letterSpacing = 0.15f
        // set click listeners
        findViewById<RobotoTextView>(R.id.tv_ok)
            .setOnClickListener(this)
        findViewById<RobotoTextView>(R.id.tv_cancel)
            .setOnClickListener(this)
        // setup calendar
        findViewById<MaterialCalendarView>(R.id.calendarView).run {
            val today = CalendarDay.today()
            // The current day and the bold typeface are both applied as calendar decorators.
            addDecorator(CurrentDayDecorator(context, today))
            addDecorator(TypefaceDecorator(context, Typeface.BOLD))
            // Only selection events update the label; a deselection leaves the old text in place.
            setOnDateChangedListener { _, date, selected ->
                if (selected) {
                    // The qualifier is needed because inside `run` a plain findViewById would
                    // search only the calendar view's own children, not the dialog's content.
                    this@DatePickerDialog.findViewById<RobotoTextView>(R.id.selectedDateText) // selected date
                        ?.let { it.text = formatDate(context, date) }
                }
            }
        }
    }

    /**
     * Stores the date as the OK fallback, then marks it in the calendar and the label.
     * Builder.build calls this after the min and max dates are set.
     */
    fun setSelectedDate2(date: CalendarDay) {
        selectedDate = date
        findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(date)
        findViewById<RobotoTextView>(R.id.selectedDateText) // selected date
            ?.let { it.text = formatDate(context, date) }
    }

    /**
     * Mode values other than multiple and single are ignored, so the calendar keeps its current
     * mode.
     */
    private fun setSelectionMode2(mode: Int) {
        val calendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        when (mode) {
            // a multiple-selection request is shown as a range selection
            MaterialCalendarView.SELECTION_MODE_MULTIPLE -> {
                calendarView.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
                // In range mode, the label shows the formatted span from the first to the last
                // selected day.
                calendarView.setOnRangeSelectedListener { widget, dates ->
                    findViewById<RobotoTextView>(R.id.selectedDateText) // selected date
                        ?.let { it.text = formatDateRange2(context, dates) }
                }
            }
            MaterialCalendarView.SELECTION_MODE_SINGLE -> {
                calendarView.selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                dismiss()

                val result = JsonObject()
                var selections = findViewById<MaterialCalendarView>(R.id.calendarView).selectedDates
                // With nothing selected in the calendar, the stored selectedDate is used alone, so
                // the from and to fields hold the same day.
                if (selections.isNullOrEmpty()) {
                    selections = listOf(selectedDate)
                } else {
                    selections = findViewById<MaterialCalendarView>(R.id.calendarView).selectedDates
                }

                // Months are written as CalendarDay stores them, without the minus one applied by
                // formatDate.
                result.putNumber("fromYear", selections.first().year).
                putNumber("fromMonth", selections.first().month).
                    putNumber("fromDay", selections.first().day)
                result.putNumber("toYear", selections.last().year).
                putNumber("toMonth", selections.last().month).putNumber("toDay", selections.last().day)
                LogManager.logDebug("DatePickerDialog") { "result: $result" }
                // If no listener is set, the result is dropped after the dialog closes.
                listener?.onResult(this, DialogInterface.BUTTON_POSITIVE, result)
            }
            R.id.tv_cancel -> {
                dismiss()

                listener?.onResult(this, DialogInterface.BUTTON_NEGATIVE, null)
            }
        }
    }

    override fun show() {
        super.show()
        // An impression is tracked on every call to show, including repeated ones.
        trackImpression()
    }

    private fun trackImpression() {
        TrackerUtils.trackUserBehavior(
            "foody_driver_delivery_history",
            "date_select_popup",
            operation = "impression"
        )
    }

    fun setMinDate(data: CalendarDay?) {
        // The limit goes through the calendar's state editor and takes effect on commit.
        findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().setMinimumDate(data).commit()
    }

    fun setMaxDate(data: CalendarDay?) {
        findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().setMaximumDate(data).commit()
    }

    fun setListener(resultListener: OnResultListener?) {
        this.listener = resultListener
    }

    companion object {
    }

    /**
     * `which` is a DialogInterface button code; `data` is null for cancel.
     */
    interface OnResultListener {
        fun onResult(dialog: DialogInterface?, which: Int, data: JsonObject?)
    }

    /**
     * Holds optional settings; build turns them into a configured dialog and supplies defaults for
     * the missing ones.
     */
    class Builder {
        private var maxDate: CalendarDay? = null
        private var minDate: CalendarDay? = null
        private var selectedDate: CalendarDay? = null
        private var selectedMode: Int? = null

        fun setMaxDate(maxDate: CalendarDay?): Builder {
            this.maxDate = maxDate
            return this
        }

        fun setMinDate(minDate: CalendarDay?): Builder {
            this.minDate = minDate
            return this
        }

        fun setSelectedDate3(selectedDate: CalendarDay?): Builder {
            this.selectedDate = selectedDate
            return this
        }

        fun setSelectedMode(selectedMode: Int?): Builder {
            this.selectedMode = selectedMode
            return this
        }

        fun build(
            activity: Activity,
            themeResId: Int = R.style.DatePicker_Dialog
        ): DatePickerDialog =
            DatePickerDialog(activity, themeResId).apply {
                setMaxDate(maxDate)
                setMinDate(minDate)
                // A null selected date becomes today, and a null mode becomes single selection.
                setSelectedDate2(selectedDate ?: CalendarDay.today())
                setSelectionMode2(selectedMode ?: MaterialCalendarView.SELECTION_MODE_SINGLE)
            }
    }
}
