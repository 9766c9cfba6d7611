/*
 * Exposes WheelDatePicker to React Native as the "WheelDatePicker" component. The "defaultDate"
 * and "range" props are strings built from "year.month" pieces. Input that is malformed or not
 * numeric is ignored, and the picker keeps its current state. The listener attached in
 * createViewInstance only logs date changes. On confirm it sends an "onConfirm" direct event whose
 * "selected" value is the year and display month. On reset it sends the same event with an empty
 * "selected".
 */
package com.dalveren.foody.driver.react.viewmanager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.android.base.common.DateFormatUtils.dayOfMonth
import com.dalveren.android.base.common.DateFormatUtils.month
import com.dalveren.android.base.common.DateFormatUtils.year
import com.dalveren.foody.driver.widgets.WheelDatePicker
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import app.logging2.logDebug
import app.locale.toCalendarMonth
import app.locale.toDisplayMonth
import app.locale.toMonth
import java.util.Calendar

@ReactViewManager("WheelDatePicker")
class WheelDatePickerViewManager : BaseViewManager<WheelDatePicker>() {

    companion object {
        private const val TAG = "WheelDatePickerViewManager"

        private const val EVENT_ON_CONFIRM = "onConfirm"

        private const val EVENT_DATE_CHANGED_MAP_KEY = "selected"
    }

    /**
     * Registers "onConfirm" as a direct event so the JS prop of the same name receives what the
     * listener emits. The name must match the one used in receiveEvent.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.of(
            EVENT_ON_CONFIRM, MapBuilder.of("registrationName", EVENT_ON_CONFIRM)
        )
    }

    @ReactProp(name = "defaultDate")
    fun setDefaultDate(view: WheelDatePicker, date: String?) {
        logDebug(TAG) { "setDefaultDate(), date: $date" }
        // A null or blank date leaves the picker's current date untouched.
        if (date.isNullOrEmpty() || date.isNullOrBlank()) {
            return
        }
        // The literal "current" selects the device's current date and time.
        if ("current" == date) {
            val today = Calendar.getInstance()
            view.setDate(today)
            return
        }
        // For example, "2023.7" gives year 2023 and month 7, and the date is set to day 1 of that
        // month. Pieces after the second are ignored, and "2023" alone returns early.
        val temp = date.split(".")
        if (temp.size < 2) {
            return
        }
        val year = temp[0].toIntOrNull() ?: return
        val month = temp[1].toIntOrNull() ?: return
        view.setDate(view.createCalendar(year, toCalendarMonth(toMonth(month)), 1))
    }

    @ReactProp(name = "range")
    fun setRange(view: WheelDatePicker, range: String?) {
        logDebug(TAG) { "setRange(), range: $range" }
        // format: year.month-year.month
        if (range.isNullOrBlank() || range.isNullOrEmpty()) {
            return
        }
        // For example, "2022.1-2023.6" gives start 2022/1 and end 2023/6. Any missing or
        // non-numeric piece aborts the call and leaves the old range in place.
        val rangeArray = range.split("-")
        if (rangeArray.size < 2) {
            return
        }
        val minArray = rangeArray[0].split(".")
        val maxArray = rangeArray[1].split(".")
        if (minArray.size < 2 || maxArray.size < 2) {
            return
        }
        val startYear = minArray[0].toIntOrNull() ?: return
        val startMonth = minArray[1].toIntOrNull() ?: return
        val endYear = maxArray[0].toIntOrNull() ?: return
        val endMonth = maxArray[1].toIntOrNull() ?: return

        logDebug(TAG) { "setRange(), range: [$startYear.$startMonth] - [$endYear.$endMonth]" }

        val startMonthValue = toMonth(startMonth)
        val endMonthValue = toMonth(endMonth)
        // The start is the first day of its month. The end is the last day of its month, taken
        // from getDaysInMonth, which is called with the view as receiver.
        view.setRange(
            view.createCalendar(startYear, toCalendarMonth(startMonthValue), 1),
            view.createCalendar(endYear, toCalendarMonth(endMonthValue), with(view) { endYear.getDaysInMonth(endMonthValue) })
        )
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WheelDatePicker {
        val picker = WheelDatePicker(reactContext)
        // The listener captures picker and reactContext. The picker's id is the React tag that
        // routes the event to the matching JS component.
        picker.datePickerListener = (object : WheelDatePicker.DatePickerListener {
            override fun onDateChanged(calendar: Calendar) {
                logDebug(TAG) {
                    "onDateChanged(), selected: ${dateStr(calendar)}"
                }
            }

            override fun onConfirm(calendar: Calendar) {
                logDebug(TAG) {
                    "onConfirm(), selected: ${dateStr(calendar)}}"
                }
                val event = reactContext.getJSModule(RCTEventEmitter::class.java)
                val map: WritableMap = Arguments.createMap()
                // The payload holds the year and the display month with no day, unlike the log
                // string from dateStr.
                map.putString(
                    EVENT_DATE_CHANGED_MAP_KEY,
                    "${calendar.year}-${toDisplayMonth(calendar.month)}"
                )
                event.receiveEvent(picker.id, EVENT_ON_CONFIRM, map)
            }

            override fun onReset() {
                 val event = reactContext.getJSModule(RCTEventEmitter::class.java)
                val map: WritableMap = Arguments.createMap()
                // A reset reuses the confirm event, so on the JS side an empty "selected" is what
                // marks a reset.
                map.putString(EVENT_DATE_CHANGED_MAP_KEY, "")
                event.receiveEvent(picker.id, EVENT_ON_CONFIRM, map)
            }
        })
        return picker
    }

    /**
     * Used only in log messages. It adds the day of month to the year-month form.
     */
    private fun dateStr(calendar: Calendar) =
        "${calendar.year}-${toDisplayMonth(calendar.month)}-${calendar.dayOfMonth}"
}
