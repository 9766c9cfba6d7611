/*
 * Abstract data-binding holder for a date-picker test screen with two date inputs, three check
 * boxes, title and result text, and confirm and reset buttons. The constructor passes the binding
 * component, root and local field count to ViewDataBinding and keeps each view in a final field.
 * The subclass implements setPickerState to bind the picker options.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.WheelDatePickerTestActivity;

public abstract class WheelDatePickerTestBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText startDateInput;

  @NonNull
  public final EditText endDateInput;

  @NonNull
  public final CheckBox checkOne;

  @NonNull
  public final CheckBox checkTwo;

  @NonNull
  public final CheckBox checkThree;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Button resetButton;

  @Bindable
  public WheelDatePickerTestActivity.PickerOptions mPickerState;

  public WheelDatePickerTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, TextView titleText, EditText startDateInput, EditText endDateInput,
      CheckBox checkOne, CheckBox checkTwo, CheckBox checkThree, TextView resultText,
      Button resetButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.startDateInput = startDateInput;
    this.endDateInput = endDateInput;
    this.checkOne = checkOne;
    this.checkTwo = checkTwo;
    this.checkThree = checkThree;
    this.resultText = resultText;
    this.resetButton = resetButton;
  }

  public abstract void setPickerState(@Nullable WheelDatePickerTestActivity.PickerOptions pickerState);
}
