/*
 * Function object that writes the given day into the picker's current date in place, without
 * refreshing any wheel.
 */
package com.dalveren.foody.driver.widgets

import com.dalveren.android.base.common.DateFormatUtils.dayOfMonth

internal class DaySetter(private val picker: WheelDatePicker) : (Int) -> Unit {
    override fun invoke(int: Int) {
        WheelDatePicker.getSelectedCalendar(picker).apply {
            this.dayOfMonth = int
        }
    }
}
