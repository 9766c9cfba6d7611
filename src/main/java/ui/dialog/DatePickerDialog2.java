/*
 * Date picker dialog content. Chained setters record the mode, the initial date and the title and
 * confirm texts before show(). bind() finds the PDatePicker, applies limits for the chosen mode,
 * preselects the date and wires both buttons. Confirm dismisses the dialog and then passes the
 * hosting fragment and the picked year, month and day to the listener. Tapping outside the dialog
 * cancels it.
 */
package ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import app.dialog5.CommonDialogFragment;
import app.dialog5.DialogViewFinder;

import com.dalveren.foody.driver.id.R;

import com.dalveren.ui.component.picker.PDatePicker;

import java.util.Calendar;

@Deprecated
public class DatePickerDialog2 extends BaseDialog {
    public interface DateSetListener {
        void onDateSet(@NonNull DialogFragment dialog, int year, int month, int dayOfMonth);
    }

    public DateSetListener listener;
    public PDatePicker picker;
    public int pickerType;
    //0 默认，1 年龄模式，2 ，最大时间是当前时间，3 ，最小时间是当前时间
    public int mode = 0;
    public String title;
    @StringRes
    public int titleResId;
    @StringRes
    public int confirmResId;
    public String confirmText;

    public int year;
    public int month;
    public int day;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.date_picker_dialog, container, true);
    }

    @Override
    public void bind(@NonNull final DialogViewFinder viewFinder) {
        // If the layout has no picker, bind returns before the title and buttons are set, so the
        // buttons stay unwired.
        picker = (PDatePicker) viewFinder.findView(R.id.datePicker);
        if (picker == null) {
            return;
        }
        picker.setType(pickerType);

        switch (mode) {
            case 1:
                picker.setMaxDate(System.currentTimeMillis());
                // Age mode preselects the year 18 years before the current year.
                int n = Calendar.getInstance().get(Calendar.YEAR) - 18;
                picker.getYearPicker().setSelectedYear(n);
                break;
            case 2:
                picker.setMaxDate(System.currentTimeMillis());
                break;
            case 3:
                picker.setMinDate(System.currentTimeMillis());
                break;
            default:
        }

        // The date is applied only when all three parts are positive, so setDate's zero clamps
        // mean no preselection. Because this runs after the mode switch, it replaces age mode's
        // preselected year.
        if (year > 0 && month > 0 && day > 0) {
            picker.setSelectedDate(year, month, day);
        }

        viewFinder.setTextResOrString(R.id.titleText, titleResId, title);
        viewFinder.setTextResOrString(R.id.confirmButton, confirmResId, confirmText);

        viewFinder.setClickListener(R.id.cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFinder.dismissDialog();
            }
        });
        viewFinder.setClickListener(R.id.confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's values are read after dismissal. `dialog` is null unless setDialog
                // was called.
                viewFinder.dismissDialog();
                if (listener != null) {
                    listener.onDateSet(dialog, picker.getYear(), picker.getMonth(), picker.getDay());
                }
            }
        });
    }

    @Override
    public CommonDialogFragment.Builder builder() {
        // Adds cancel-on-outside-touch to the base builder.
        return super.builder().setCancelOnTouchOutside(true);
    }

    public DatePickerDialog2 setListener(DateSetListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clamps year to at least 0, month to 0..12 and day to 0..31. For example, month 13 and day -2
     * store 12 and 0, and the zero day later skips preselection. There is no check against month
     * length.
     */
    public DatePickerDialog2 setDate(int year, int month, int day) {
        this.year = Math.max(year, 0);
        this.month = Math.max(Math.min(month, 12), 0);
        this.day = Math.max(Math.min(day, 31), 0);
        return this;
    }

    public DatePickerDialog2 setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public DatePickerDialog2 setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public DatePickerDialog2 setConfirmResId(@StringRes int confirmResId) {
        this.confirmResId = confirmResId;
        return this;
    }
}
