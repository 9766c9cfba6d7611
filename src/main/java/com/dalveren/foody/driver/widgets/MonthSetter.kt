/*
 * Function object that sets the picker's current-date month from the given value minus one, passed
 * through Increment.toIndex; wheels are not refreshed.
 */
package com.dalveren.foody.driver.widgets

import com.dalveren.android.base.common.DateFormatUtils.month
import app.locale.Increment

internal class MonthSetter(private val picker: WheelDatePicker) : (Int) -> Unit {
    override fun invoke(int: Int) {
        WheelDatePicker.getSelectedCalendar(picker).apply {
            this.month = Increment.toIndex(int - 1)
        }
    }
}
