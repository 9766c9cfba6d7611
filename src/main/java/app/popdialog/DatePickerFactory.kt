package app.popdialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import app.datepicker.DatePickerInfo
import app.error.ErrorHandler
import app.tracker.DateSelectTracker
import com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker.DatePickerDialog
import com.google.gson.JsonObject
import popdialog.PopView

/**
 * The date picker pop shown as a plain dialog: each button result is reported with its data, a
 * back press or outside tap reports start.
 */
object DatePickerFactory {
    fun createDatePicker(pop: PopView, data: DatePickerInfo, activity: Activity): Dialog {
        return DatePickerDialog.Builder()
            .setMinDate(data.minDate?.toCalendarDay())
            .setMaxDate(data.maxDate?.toCalendarDay())
            .setSelectedDate3(data.selectedDay?.toCalendarDay())
            .setSelectedMode(data.mode)
            .build(activity)
            .apply {
                setListener(object : DatePickerDialog.OnResultListener {
                    override fun onResult(dialog: DialogInterface?, which: Int, data: JsonObject?) {
                        ErrorHandler.notifyEvent(pop, which, data)
                        if (which == DialogInterface.BUTTON_POSITIVE && data != null) {
                            DateSelectTracker.instance.trackDateSelected(data)
                        }
                    }
                })
                setCancelable(pop.layoutConfig.cancelable)
                setOnCancelListener { ErrorHandler.notifyStart(pop) }
            }
    }
}
