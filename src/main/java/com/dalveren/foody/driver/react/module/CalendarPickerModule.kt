/*
 * Exposes a React Native "CalendarPicker" module whose show method turns a JSON options string
 * into a date picker popup and settles the caller's promise with the picked range. show parses the
 * options and hands them, with a wrapped promise, to showDatePicker. That method launches on the
 * main dispatcher, waits for an activity, and builds a DatePickerInfo through buildInfo. It then
 * shows a "DatePickerDialog" popup and resolves the promise from the button listener with either a
 * cancelled DateRangeRequest or from/to dates formatted as yyyy-MM-dd.
 */
package com.dalveren.foody.driver.react.module

import app.datepicker.DatePickerInfo
import app.datepicker.Date as SimpleDate
import app.dto.DateRangeRequest
import app.locale.Decrement
import app.locale.Increment
import app.logging2.LogManager
import app.popup3.PopInfo
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.android.base.common.DateFormatUtils.dayOfMonth
import com.dalveren.android.base.common.DateFormatUtils.month
import com.dalveren.android.base.common.DateFormatUtils.year
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optIntOr
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import popdialog.PopView
import dorrovik.DialogPopWrapper
import valdatix.CalendarHelper
import java.util.Calendar

@XReactModule("CalendarPicker")
class CalendarPickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        const val NAME = "CalendarPicker"
    }

    @ReactMethod
    fun show(reactTag: Int, options: String?, promise: Promise?) {
        LogManager.logDebug(NAME) { "show(), tag: $reactTag, options: $options" }
        // The options string is read through Gson into a DateRangePickerOption, and the nullable
        // promise is wrapped in a PromiseResolver so that the listener can later resolve it with a
        // DateRangeRequest.
        showDatePicker(
            Gsons.getDefault().safelyFromJsonType(
                options,
                object : TypeToken<DateRangePickerOption>() {}.type
            ),
            PromiseResolver(promise)
        )
    }

    @ReactMethod
    fun showTimePicker(reactTag: Int, options: String?, promise: Promise?) {
    }

    /**
     * Gson fills these fields by their serialized names, and every key that is missing from the
     * JSON keeps the default written here.
     */
    data class DateRangePickerOption(
        @SerializedName("mode") val mode: Int = 1,
        @SerializedName("date") val date: String = "",
        @SerializedName("minDate") val minDate: String? = null,
        @SerializedName("maxDate") val maxDate: String? = null,
        @SerializedName("title") val title: String = ""
    )

    /**
     * Each date string is read with the pattern yyyy-MM-dd. Its month goes through
     * Increment.plusOne before it is stored in SimpleDate, and buildInfo runs that same conversion
     * for maxDate, minDate and the selected day.
     */
    internal fun buildInfo(option: DateRangePickerOption): DatePickerInfo {
        val info = DatePickerInfo()

        /**
         * maxDate and minDate are copied only when present, so the picker keeps its own limits for
         * any bound that the options omit.
         */
        option.maxDate?.also {
            val calendar = getCalendar(it)
            info.maxDate = SimpleDate(
                calendar.year,
                Increment.plusOne(calendar.month),
                calendar.dayOfMonth,
            )
        }

        option.minDate?.also {
            val calendar = getCalendar(it)
            info.minDate = SimpleDate(
                calendar.year,
                Increment.plusOne(calendar.month),
                calendar.dayOfMonth,
            )
        }

        /**
         * Unlike the bounds, date is always parsed, whether or not the JSON supplied it.
         */
        val calendar = getCalendar(option.date)

        info.selectedDay = SimpleDate(
            calendar.year,
            Increment.plusOne(calendar.month),
            calendar.dayOfMonth,
        )

        info.mode = option.mode

        return info
    }

    /**
     * The Calendar starts from the device's default time zone and takes its instant from the
     * parsed milliseconds.
     */
    private fun getCalendar(dateStr: String): Calendar {
        val c = Calendar.getInstance()
        c.timeInMillis = DateFormatUtils.parseTime(dateStr, "yyyy-MM-dd")
        return c
    }

    private fun isMatchingReactTag(tag: Int): Boolean {
        val current = currentActivity
        if (current is IReactHost) {
            return current.reactTag == tag
        }
        return false
    }

    private fun showDatePicker(
        options: DateRangePickerOption?,
        promise: PromiseResolver<DateRangeRequest>?
    ) {
        // When options are null, the method returns at once, so no dialog is shown and the promise
        // is left unresolved.
        options ?: return
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            // Both the activity lookup and the dialog run inside this main-dispatcher coroutine,
            // so showing the popup always happens after an activity is obtained.
            val activity = ActivityTracker.awaitCurrentActivity()

            val info = buildInfo(options)

            val listener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    // Any button other than -1 resolves the promise as cancelled. Only -1 reads
                    // the picked dates from data.
                    if (which != -1) {
                        val result = DateRangeRequest(
                            isCancelled = true
                        )
                        promise?.resolve(result)
                    }
                    else {
                        // With a confirm click but no data, the listener returns without resolving
                        // the promise.
                        data?: return

                        // Only year, month and day are set, so the time of day stays at the moment
                        // of the click. A missing key falls back to year 1900, month 1 and day 1.
                        val from = Calendar.getInstance(CalendarHelper.userTimeZone)
                        val fromYear = data.optIntOr("fromYear", 1900)
                        val fromMonth = data.optIntOr("fromMonth", 1)
                        val fromDay = data.optIntOr("fromDay", 1)
                        from.year = fromYear
                        // The month goes through Decrement.toIndex and then Decrement.minusOne
                        // before it is stored in the Calendar, which runs opposite to the
                        // Increment.plusOne step used in buildInfo.
                        from.month = Decrement.minusOne(Decrement.toIndex(fromMonth))
                        from.dayOfMonth = fromDay

                        val to = Calendar.getInstance(CalendarHelper.userTimeZone)
                        val toYear = data.optIntOr("toYear", 1900)
                        val toMonth = data.optIntOr("toMonth", 1)
                        val toDay = data.optIntOr("toDay", 1)

                        to.year = toYear
                        to.month = Decrement.minusOne(Decrement.toIndex(toMonth))
                        to.dayOfMonth = toDay

                        // Both ends are formatted with yyyy-MM-dd, and the trailing false marks
                        // the result as not cancelled.
                        val result = DateRangeRequest(
                            DateFormatUtils.formatMillis(from.timeInMillis, "yyyy-MM-dd"),
                            DateFormatUtils.formatMillis(to.timeInMillis, "yyyy-MM-dd"),
                            false,
                        )
                        LogManager.logDebug(NAME) { "pick from date is: ${result.fromDate}, to date is:${result.toDate}" }
                        promise?.resolve(result)
                    }
                }
            }

            val popInfo = PopInfo("DatePickerDialog", info, clickListener = listener, activity = activity)
            DialogPopWrapper().showPop(popInfo)
        }
    }
}
