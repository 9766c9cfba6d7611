package com.dalveren.ui.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;

/**
 * The UI kit's date picker, over the platform's DatePicker in spinner mode. Months count from 1
 * (the callers store dates as yyyyMMdd). Type 0 picks year, month and day (the only type its
 * callers use).
 */
public class PDatePicker extends FrameLayout {

    /** The year wheel of the picker. */
    public final class YearPicker {
        public void setSelectedYear(int year) {
            picker.updateDate(year, picker.getMonth(), picker.getDayOfMonth());
        }
    }

    private final DatePicker picker;
    private final YearPicker yearPicker = new YearPicker();
    public int type;

    public PDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }

    public void setMinDate(long minDate) {
        picker.setMinDate(minDate);
    }

    public YearPicker getYearPicker() {
        return yearPicker;
    }

    public void setSelectedDate(int year, int month, int day) {
        picker.updateDate(year, month - 1, day);
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth() + 1;
    }

    public int getDay() {
        return picker.getDayOfMonth();
    }
}
