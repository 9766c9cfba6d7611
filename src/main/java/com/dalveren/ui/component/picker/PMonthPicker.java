/*
 * A wheel picker of months numbered 1 to 12, shown by their short localized names. The wheel's
 * data list holds the months from minMonth to maxMonth, so a month's wheel position is month minus
 * minMonth. setMinDate and setMaxDate only record bounds, and setYear applies them. When the year
 * equals the year of a bound, setYear narrows the month range, rebuilds the list and moves the
 * selection back inside it.
 */
package com.dalveren.ui.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PMonthPicker extends WheelPicker<Integer> {

    public int minYear;
    public int maxYear;
    public int minMonth = 1;
    public int maxMonth = 12;
    /**
     * Bounds in epoch milliseconds; 0 means no bound, and setYear checks for that before using
     * them.
     */
    public long minDate;
    public long maxDate;

    public OnMonthSelectedListener monthListener;
    public int selectedMonth;

    /**
     * Maps month numbers 1 to 12 to their short display names, filled once in the constructor.
     */
    public final SparseArray<String> monthNames = new SparseArray<>();

    public PMonthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PMonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setItemMaximumWidthText("00");
        initMonthNames(context);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        refreshMonthList();
        selectMonth(selectedMonth, false);
        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelChanged(Integer item, int position) {
                // The field and the listener are updated here, when the wheel itself changes.
                selectedMonth = item;
                if (monthListener != null) {
                    monthListener.onMonthSelected(item);
                }
            }
        });
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(maxDate);
        maxYear = calendar.get(Calendar.YEAR);
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDate);
        minYear = calendar.get(Calendar.YEAR);
    }

    public void setYear(int year) {
        minMonth = 1;
        maxMonth = 12;

        // For example, if maxDate falls in March of year Y, setYear(Y) gives maxMonth 3 and a list
        // of months 1 to 3, and a selected month of 5 is moved to 3 below.
        if (maxDate != 0 && maxYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(maxDate);
            maxMonth = calendar.get(Calendar.MONTH) + 1;
        }

        if (minDate != 0 && minYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(minDate);
            minMonth = calendar.get(Calendar.MONTH) + 1;
        }
        refreshMonthList();
        // Clamps the kept selection into the new range, so a month that was valid for an earlier
        // year stays selected only if it is still allowed.
        if (selectedMonth > maxMonth){
            selectMonth(maxMonth, false);
        } else if (selectedMonth < minMonth) {
            selectMonth(minMonth, false);
        } else {
            selectMonth(selectedMonth, false);
        }
    }

    public final void initMonthNames(Context context) {
        // Locale.US is used only when there is no context; otherwise the names follow the
        // application's configured locale.
        Locale locale = Locale.US;
        if (context != null) {
            locale = context.getApplicationContext().getResources().getConfiguration().locale;
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, i);
            // Pinning the day to 1 keeps a current day such as the 31st from rolling a short month
            // over into the next one, which would give the wrong name.
            calendar.set(Calendar.DATE, 1);
            monthNames.append(i + 1, calendar.getDisplayName(Calendar.MONTH,
                    Calendar.SHORT, locale));
        }
    }

    public void selectMonth(int month, boolean smoothScroll) {
        // The position is relative to minMonth; for example, month 4 with minMonth 3 is position
        // 1. The month should lie between minMonth and maxMonth.
        setSelectedItemPosition(month - minMonth, smoothScroll);
        selectedMonth = month;
    }

    public void refreshMonthList() {
        List<Integer> data = new ArrayList<>();
        for (int i = minMonth; i <= maxMonth; i++) {
            data.add(i);
        }
        setDataList(data);
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    @Override
    public String getItemText(int position) {
        // The position is first turned into a month number through the data list, and that number
        // is then looked up in monthNames.
        return monthNames.get(getDataList().get(position));
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener monthListener) {
        this.monthListener = monthListener;
    }

    public void setSelectedMonth(int month) {
        // Unlike the internal calls made while the range is rebuilt, this public setter scrolls
        // smoothly to the month.
        selectMonth(month, true);
    }

    public interface OnMonthSelectedListener {

        void onMonthSelected(int month);
    }
}
