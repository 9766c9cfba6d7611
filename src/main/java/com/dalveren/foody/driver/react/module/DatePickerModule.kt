/*
 * A React Native bridge module that shows a native date picker and resolves the caller's promise
 * with a DatePickerResult. show() acts only when the current activity is an IReactHost whose
 * reactTag equals the tag passed in. It parses the options JSON into DatePickerOption and hands it
 * to showDatePicker with a PromiseResolver. showDatePicker waits on the main dispatcher for an
 * activity and turns the epoch timestamps into SimpleDate values for DatePickerInfo. It then shows
 * a non-cancelable pop whose button listener resolves the promise with either a midnight timestamp
 * or a cancelled result.
 */
package com.dalveren.foody.driver.react.module

import android.content.DialogInterface
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.DateFormatUtils.dayOfMonth
import com.dalveren.android.base.common.DateFormatUtils.month
import com.dalveren.android.base.common.DateFormatUtils.year
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optIntOr
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DatePickerResult
import app.logging2.logDebug
import valdatix.CalendarHelper
import app.datepicker.DatePickerInfo
import app.datepicker.Date as SimpleDate
import dorrovik.DialogPopWrapper
import app.popup3.PopInfo
import popdialog.PopView
import app.locale.minusOne
import app.locale.plusOne
import app.locale.toIndex
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule(DatePickerModule.NAME)
internal class DatePickerModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {
    companion object {
        const val NAME = "GADatePicker"
    }

    //region private function

    private fun isMatchingReactTag(tag: Int): Boolean {
        // A null activity, or one that is not an IReactHost, makes the let chain yield null, and
        // `== true` turns that into false.
        return currentActivity?.let { (it as? IReactHost)?.reactTag == tag } == true
    }
    //endregion

    @ReactMethod
    fun show(tag: Int, options: String?, promise: Promise?) {
        logDebug(NAME) { "show(), tag: $tag, options: $options" }
        // When the tag does not match, the call returns without resolving or rejecting the
        // promise.
        if (isMatchingReactTag(tag)) {
            // If parsing yields null, showDatePicker resolves the promise as cancelled without
            // showing a dialog.
            showDatePicker(
                Gsons.gson.safelyFromJsonType<DatePickerOption>(options, DatePickerOptionTypeToken().type),
                PromiseResolver(promise)
            )
        }
    }

    @ReactMethod
    fun showTimePicker(tag: Int, options: String?, promise: Promise?) {

    }

    /**
     * Subclassing TypeToken captures the generic type so Gson can be given DatePickerOption's
     * Type.
     */
    class DatePickerOptionTypeToken : TypeToken<DatePickerOption>()

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor and keys missing
     * from the JSON keep these values. The timestamps go to CalendarHelper.toCalendar unchanged.
     */
    data class DatePickerOption(
        @SerializedName("date") val date: Long = 0,
        @SerializedName("minDate") val minDate: Long = -1,
        @SerializedName("maxDate") val maxDate: Long = -1,
        @SerializedName("isHideDay") val isHideDay: Boolean = false,
    )


    private fun showDatePicker(
        options: DatePickerOption?,
        promise: PromiseResolver<DatePickerResult>?
    ) {
        /**
         * The dialog work runs on the main dispatcher inside GlobalScope, so the coroutine is not
         * cancelled along with this module.
         */
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            // This suspends until an activity is available, and that activity then hosts the
            // dialog.
            val activity = ActivityTracker.awaitCurrentActivity()

            options?.also {
                val info = DatePickerInfo()
                val maxDateCalendar =
                    CalendarHelper.toCalendar(options.maxDate)
                val minDateCalendar =
                    CalendarHelper.toCalendar(options.minDate)
                val dateCalendar =
                    CalendarHelper.toCalendar(options.date)
                // Calendar.MONTH counts from zero, so March is 2, and plusOne() is applied before
                // the month reaches SimpleDate. minDate and selectedDay below follow the same
                // steps.
                info.maxDate = (
                    SimpleDate(
                        maxDateCalendar.year,
                        maxDateCalendar.month.plusOne(),
                        maxDateCalendar.dayOfMonth
                    )
                )
                info.minDate = (
                    SimpleDate(
                        minDateCalendar.year,
                        minDateCalendar.month.plusOne(),
                        minDateCalendar.dayOfMonth
                    )
                )
                info.selectedDay = (
                    SimpleDate(
                        dateCalendar.year,
                        dateCalendar.month.plusOne(),
                        dateCalendar.dayOfMonth
                    )
                )

                // Only BUTTON_POSITIVE with non-null data resolves a chosen date. Every other
                // button resolves as cancelled, while a positive click with null data leaves the
                // promise untouched.
                val listener = object : PopView.PopButtonListener {
                    override fun onButtonClick(
                        pop: PopView?,
                        which: Int,
                        data: JsonObject?
                    ) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            data?.also {
                                // Missing fields fall back to year 1900, month 1 and day 1.
                                val toYear = it.optIntOr("toYear", 1900)
                                // This reverses the plusOne from above: a returned toMonth of 3
                                // goes through minusOne().toIndex() before it is stored in
                                // Calendar.MONTH.
                                val toMonth = it.optIntOr("toMonth", 1).minusOne().toIndex()
                                val toDay = it.optIntOr("toDay", 1)

                                // Selected day at midnight in the user's time zone
                                val calendar = Calendar.getInstance(UserManager.getTimeZone())
                                calendar.year = toYear
                                calendar.month = toMonth
                                calendar.dayOfMonth = toDay
                                // Zeroing the time fields makes timeInMillis the first instant of
                                // the chosen day rather than the current time of day.
                                calendar.set(Calendar.HOUR_OF_DAY, 0)
                                calendar.set(Calendar.MINUTE, 0)
                                calendar.set(Calendar.SECOND, 0)
                                calendar.set(Calendar.MILLISECOND, 0)

                                promise?.resolve(DatePickerResult().apply {
                                    timestamp = calendar.timeInMillis
                                    isCancelled = false
                                })
                            }
                        } else {
                            promise?.resolve(DatePickerResult().apply {
                                isCancelled = true
                            })
                        }
                    }
                }


                // Not cancelable, so the dialog can only close through a button, which keeps the
                // listener as the one place a shown dialog's promise is resolved.
                val popInfo = PopInfo(
                    "DatePickerDialog",
                    info,
                    cancelable = false,
                    clickListener = listener,
                    activity = activity
                )

                // The pop is keyed "DatePickerDialog", and the info and listener built above
                // travel with it inside popInfo.
                DialogPopWrapper().showPop(popInfo)

            } ?: promise?.resolve(DatePickerResult().apply {
                isCancelled = true
            })
        }
    }
}
