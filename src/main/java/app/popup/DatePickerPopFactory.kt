/*
 * Binds DatePickerInfo to a date picker. It offers a DatePickerPopView tied to an ActivityBase, or
 * a Dialog built by DatePickerFactory from the same pop and data.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.datepicker.DatePickerInfo
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import app.popdialog.DatePickerFactory
import com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker.DatePickerPopView
import popdialog.PopView

class DatePickerPopFactory :
        BasePopHandler<DatePickerInfo>(DatePickerInfo::class.java) {
    override fun createPopView(
            pop: PopView,
            data: DatePickerInfo,
            activity: ActivityBase
    ): ActivityObserver {
        return DatePickerPopView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: DatePickerInfo, activity: Activity): Dialog? {
        // The nullable return lets a null from DatePickerFactory pass through unchanged.
        return DatePickerFactory.createDatePicker(pop, data, activity)
    }
}
