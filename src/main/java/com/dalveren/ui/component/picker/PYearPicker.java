package com.dalveren.ui.component.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A wheel of years, 100 years either side of this one unless a min/max date narrows it. */
public class PYearPicker extends WheelPicker<Integer> {
    private int startYear;
    private int endYear;
    private int selectedYear;
    private OnYearSelectedListener yearListener;

    public PYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setItemMaximumWidthText("0000");
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        startYear = selectedYear - 100;
        endYear = selectedYear + 100;
        refreshYearList();
        setOnWheelChangeListener((item, position) -> {
            selectedYear = item;
            if (yearListener != null) {
                yearListener.onYearSelected(item);
            }
        });
    }

    public void setMinDate(long minDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDate);
        startYear = calendar.get(Calendar.YEAR);
        refreshYearList();
    }

    public void setMaxDate(long maxDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(maxDate);
        endYear = calendar.get(Calendar.YEAR);
        refreshYearList();
    }

    private void refreshYearList() {
        List<Integer> data = new ArrayList<>();
        for (int i = startYear; i <= endYear; i++) {
            data.add(i);
        }
        setDataList(data);
        selectedYear = Math.max(startYear, Math.min(selectedYear, endYear));
        setSelectedItemPosition(selectedYear - startYear, false);
    }

    /** Selects the year (kept within the range) and tells the listener, as a scroll to it would. */
    public void setSelectedYear(int year) {
        selectedYear = Math.max(startYear, Math.min(year, endYear));
        setSelectedItemPosition(selectedYear - startYear, false);
        if (yearListener != null) {
            yearListener.onYearSelected(selectedYear);
        }
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setOnYearSelectedListener(OnYearSelectedListener listener) {
        yearListener = listener;
    }

    public interface OnYearSelectedListener {
        void onYearSelected(int year);
    }
}
