/*
 * Builds a wheel-style date picker dialog from a WheelDatePickerInfo and reports the user's choice
 * back to the given PopView through ErrorHandler.notifyEvent. createDialog copies the visible
 * columns, selected date and allowed range into WheelDatePickerDialog.Builder and attaches a
 * listener. The listener turns a positive press that carries a date into a JSON object of year,
 * month and day, and turns any other outcome into null.
 */
package com.dalveren.foody.driver.dorrovik.popdialog.launcher

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import app.datepicker.WheelDatePickerInfo
import app.error.ErrorHandler
import app.locale.plusOne
import app.logging2.logDebug
import app.logging2.logWarning
import com.google.gson.JsonObject
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker.WheelDatePickerDialog
import java.util.Calendar
import popdialog.PopView

object WheelDatePickerLauncher {

    private const val TAG = "WheelDatePickerLauncher"

    fun createDialog(pop: PopView, dialogInfo: WheelDatePickerInfo, activity: Activity): Dialog? {
        logDebug(TAG) { "Create date selection dialog.\n selected: ${dialogInfo.selectedDate}\n min: ${dialogInfo.minDate}\n max: ${dialogInfo.maxDate}" }
        val listener = object : WheelDatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(dialog: DialogInterface, which: Int, date: Calendar?) {
                // Any button other than positive, or a positive press without a date, gives a null
                // result.
                val result = if (which != DialogInterface.BUTTON_POSITIVE || date == null) {
                    null
                } else {
                    JsonObject().apply {
                        // year, month and dayOfMonth are read through extensions brought into
                        // scope by DateFormatUtils.
                        with(DateFormatUtils) {
                            putNumber("year", date.year)
                            putNumber("month", date.month.plusOne())
                            putNumber("day", date.dayOfMonth)
                        }
                    }.also { dd ->
                        logWarning(TAG) { "Selected result: $dd" }
                    }
                }
                // The event is sent on every listener call, so the PopView also receives the
                // button code for dismissals, with a null payload.
                ErrorHandler.notifyEvent(pop, which, result)
            }
        }
        return WheelDatePickerDialog.Builder()
            .setShowDay(dialogInfo.showDay)
            .setShowMonth(dialogInfo.showMonth)
            .setShowYear(dialogInfo.showYear)
            .setSelectedDate(dialogInfo.selectedDate)
            .setRangeStart(dialogInfo.minDate)
            .setRangeEnd(dialogInfo.maxDate)
            .setListener(listener)
            .create(activity)
    }
}
