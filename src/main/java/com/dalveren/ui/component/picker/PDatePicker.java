package com.dalveren.ui.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Year, month and day wheels side by side, kept within the min/max date: a change of year narrows
 * the months, a change of year or month the days. Type 1 shows the year and month only.
 */
public class PDatePicker extends LinearLayout {
    private final PYearPicker yearPicker;
    private final PMonthPicker monthPicker;
    private final PDayPicker dayPicker;

    public PDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = new PYearPicker(context, null);
        monthPicker = new PMonthPicker(context, null);
        dayPicker = new PDayPicker(context, null);
        for (View wheel : new View[] {yearPicker, monthPicker, dayPicker}) {
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        yearPicker.setOnYearSelectedListener(year -> {
            monthPicker.setYear(year);
            dayPicker.setYearAndMonth(year, monthPicker.getSelectedMonth());
        });
        monthPicker.setOnMonthSelectedListener(month -> dayPicker.setYearAndMonth(getYear(), month));
    }

    public void setType(int type) {
        dayPicker.setVisibility(type == 1 ? GONE : VISIBLE);
    }

    public void setMinDate(long minDate) {
        yearPicker.setMinDate(minDate);
        monthPicker.setMinDate(minDate);
        dayPicker.setMinDate(minDate);
        yearPicker.setSelectedYear(getYear());
    }

    public void setMaxDate(long maxDate) {
        yearPicker.setMaxDate(maxDate);
        monthPicker.setMaxDate(maxDate);
        dayPicker.setMaxDate(maxDate);
        yearPicker.setSelectedYear(getYear());
    }

    /** Month counts from 1. */
    public void setSelectedDate(int year, int month, int day) {
        yearPicker.setSelectedYear(year);
        monthPicker.selectMonth(Math.max(monthPicker.minMonth, Math.min(month, monthPicker.maxMonth)), false);
        dayPicker.setYearAndMonth(getYear(), getMonth());
        dayPicker.setSelectedDay(day);
    }

    public PYearPicker getYearPicker() {
        return yearPicker;
    }

    public int getYear() {
        return yearPicker.getSelectedYear();
    }

    public int getMonth() {
        return monthPicker.getSelectedMonth();
    }

    public int getDay() {
        return dayPicker.getSelectedDay();
    }
}
