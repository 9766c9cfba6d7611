package com.dalveren.ui.component.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A wheel of the days of one month, narrowed by the min/max date when they fall in that month. */
public class PDayPicker extends WheelPicker<Integer> {
    private long minDate;
    private long maxDate;
    private int year;
    private int month;
    private int minDay = 1;
    private int selectedDay;

    public PDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setItemMaximumWidthText("00");
        Calendar now = Calendar.getInstance();
        selectedDay = now.get(Calendar.DATE);
        setOnWheelChangeListener((item, position) -> selectedDay = item);
        setYearAndMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    /** Month counts from 1. The selected day is kept within the month's days. */
    public void setYearAndMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        minDay = 1;
        if (maxDate != 0 && isInMonth(maxDate)) {
            maxDay = dayOf(maxDate);
        }
        if (minDate != 0 && isInMonth(minDate)) {
            minDay = dayOf(minDate);
        }
        List<Integer> data = new ArrayList<>();
        for (int i = minDay; i <= maxDay; i++) {
            data.add(i);
        }
        setDataList(data);
        setSelectedDay(Math.max(minDay, Math.min(selectedDay, maxDay)));
    }

    private boolean isInMonth(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month;
    }

    private static int dayOf(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.DATE);
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - minDay, false);
        selectedDay = getDataList().get(getSelectedItemPosition());
    }

    public int getSelectedDay() {
        return selectedDay;
    }
}
