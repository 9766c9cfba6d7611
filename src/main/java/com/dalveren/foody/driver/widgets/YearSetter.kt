/*
 * Function object that writes the given year straight into the picker's current date, leaving the
 * wheels unrefreshed.
 */
package com.dalveren.foody.driver.widgets

import com.dalveren.android.base.common.DateFormatUtils.year

internal class YearSetter(private val picker: WheelDatePicker) : (Int) -> Unit {
    override fun invoke(int: Int) {
        WheelDatePicker.getSelectedCalendar(picker).apply {
            this.year = int
        }
    }
}
