/*
 * Wraps DatePickerDialog as an activity observer for a pop. The dialog is built once from the
 * DatePickerInfo min, max and selected dates, shown on attach and dismissed on detach. Every OK or
 * cancel result is reported to ErrorHandler with its button code and data, and then the activity
 * finishes. A positive result that carries data is also sent to DateSelectTracker. A cancel,
 * possible only when the pop's layout config is cancelable, reports a start notification and
 * finishes the activity as well.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker

import android.app.Activity
import android.content.DialogInterface
import app.datepicker.DatePickerInfo
import app.error.ErrorHandler
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.tracker.DateSelectTracker
import com.google.gson.JsonObject
import popdialog.PopView

class DatePickerPopView(pop: PopView, data: DatePickerInfo, activity: Activity) : ActivityObserver {

    /**
     * No selection mode is set, so the Builder falls back to single selection.
     */
    private val dialog: DatePickerDialog = DatePickerDialog.Builder()
            .setMinDate(data.minDate?.toCalendarDay())
            .setMaxDate(data.maxDate?.toCalendarDay())
            .setSelectedDate3(data.selectedDay?.toCalendarDay())
            .build(activity)
            .apply {
                setListener(object : DatePickerDialog.OnResultListener {
                    override fun onResult(dialog: DialogInterface?, which: Int, data: JsonObject?) {
                        ErrorHandler.instance.notifyEvent(pop, which, data)
                        // Cancel passes null data, so only OK results reach the tracker.
                        if (which == DialogInterface.BUTTON_POSITIVE && data != null) {
                            DateSelectTracker.instance.trackDateSelected(data)
                        }
                        activity.finish()
                    }
                })
                setCancelable(pop.layoutConfig.cancelable)
                setOnCancelListener {
                    ErrorHandler.instance.notifyStart(pop)
                    activity.finish()
                }
            }

    override fun detachFromActivity(activity: ActivityBase) {
        // Dismisses only while the dialog is showing, so a detach after it has already closed does
        // nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun attachToActivity(activity: ActivityBase) {
        dialog.show()
    }

}
