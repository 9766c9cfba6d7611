/*
 * Declares an abstract data-binding holder for the driver debug activity. It holds many buttons,
 * text views, labels and switches, a LinearLayout named ui, and three bindable variables. The
 * constructor forwards the binding component, root view and local field count to ViewDataBinding
 * and then stores each view reference it is given. The three abstract setters, one per bindable
 * field, are left to a subclass to implement.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.debug2.DriverDebugViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.test.DriverDebugActivity;
import com.dalveren.foody.driver.test.MockGPSModel;

public abstract class DriverDebugBinding extends ViewDataBinding {
  /**
   * Declared first, but its constructor slot comes after secondText, among the text views.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final Button eighthButton;

  @NonNull
  public final RobotoTextView eighthText;

  @NonNull
  public final RobotoTextView eleventhText;

  @NonNull
  public final Button eleventhButton;

  @NonNull
  public final Button fifteenthButton;

  @NonNull
  public final RobotoTextView fifteenthText;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final RobotoTextView fifthText;

  @NonNull
  public final Switch fifthSwitch;

  @NonNull
  public final Button firstButton;

  /**
   * A plain TextView, unlike the RobotoTextView text fields. It is passed together with
   * secondLabel right after seventeenthButton.
   */
  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final RobotoTextView firstText;

  /**
   * The five switches arrive as one block after eleventhText in the constructor.
   */
  @NonNull
  public final Switch firstSwitch;

  @NonNull
  public final Button fourteenthButton;

  @NonNull
  public final RobotoTextView fourteenthText;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final RobotoTextView fourthText;

  @NonNull
  public final Switch fourthSwitch;

  @NonNull
  public final Button ninthButton;

  @NonNull
  public final RobotoTextView ninthText;

  /**
   * Its constructor slot sits between seventhText and eighthText, away from the other buttons.
   */
  @NonNull
  public final Button nineteenthButton;

  @NonNull
  public final RobotoTextView seventeenthText;

  @NonNull
  public final Button seventeenthButton;

  @NonNull
  public final Button seventhButton;

  @NonNull
  public final RobotoTextView seventhText;

  @NonNull
  public final Button sixteenthButton;

  @NonNull
  public final RobotoTextView sixteenthText;

  @NonNull
  public final Button sixthButton;

  @NonNull
  public final RobotoTextView sixthText;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final RobotoTextView secondText;

  @NonNull
  public final Switch secondSwitch;

  @NonNull
  public final Button tenthButton;

  @NonNull
  public final RobotoTextView tenthText;

  /**
   * Fills the third Button slot of the constructor, between secondButton and fourthButton.
   */
  @NonNull
  public final Button btnDnsOptTest;

  @NonNull
  public final RobotoTextView thirdText;

  @NonNull
  public final Switch thirdSwitch;

  @NonNull
  public final Button thirteenthButton;

  @NonNull
  public final RobotoTextView thirteenthText;

  @NonNull
  public final Button twelfthButton;

  @NonNull
  public final RobotoTextView twelfthText;

  /**
   * twentyFirstButton and twentySecondButton come after ui in the constructor, while
   * twentiethButton comes after ninthText.
   */
  @NonNull
  public final Button twentySecondButton;

  @NonNull
  public final Button twentyFirstButton;

  @NonNull
  public final Button twentiethButton;

  @NonNull
  public final Button secondButton;

  /**
   * Passed after thirteenthText and before twentyFirstButton.
   */
  @NonNull
  public final LinearLayout ui;

  @Bindable
  public DriverDebugViewModel mViewModel;

  /**
   * Its setter accepts null, so code reading this field has to allow for no handler.
   */
  @Bindable
  public DriverDebugActivity.MockLoginActions mHandler;

  /**
   * Set through setMockGps, which also accepts null.
   */
  @Bindable
  public MockGPSModel mMockGps;

  /**
   * Many parameters share a type, so the compiler cannot catch a swapped position. Callers must
   * follow this parameter order, which differs from the order of the field declarations above.
   */
  public DriverDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, Button btnDnsOptTest, Button fourthButton,
      Button fifthButton, Button sixthButton, Button seventhButton, Button eighthButton,
      Button ninthButton, Button tenthButton, Button eleventhButton, Button twelfthButton,
      Button thirteenthButton, Button fourteenthButton, Button fifteenthButton,
      Button sixteenthButton, Button seventeenthButton, TextView firstLabel, TextView secondLabel,
      RobotoTextView firstText, RobotoTextView secondText, Button button,
      RobotoTextView thirdText, RobotoTextView fourthText, RobotoTextView fifthText,
      RobotoTextView sixthText, RobotoTextView seventhText, Button nineteenthButton,
      RobotoTextView eighthText, RobotoTextView ninthText, Button twentiethButton,
      RobotoTextView tenthText, RobotoTextView eleventhText, Switch firstSwitch,
      Switch secondSwitch, Switch thirdSwitch, Switch fourthSwitch, Switch fifthSwitch,
      RobotoTextView twelfthText, RobotoTextView thirteenthText, LinearLayout ui,
      Button twentyFirstButton, Button twentySecondButton, RobotoTextView fourteenthText,
      RobotoTextView fifteenthText, RobotoTextView sixteenthText, RobotoTextView seventeenthText) {
    // Runs first, as Java requires. ViewDataBinding keeps the root and sizes its observer slots
    // from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field takes the argument in the matching named position, so a caller that reorders
    // same-typed views silently swaps them on screen.
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.btnDnsOptTest = btnDnsOptTest;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.seventhButton = seventhButton;
    this.eighthButton = eighthButton;
    this.ninthButton = ninthButton;
    this.tenthButton = tenthButton;
    this.eleventhButton = eleventhButton;
    this.twelfthButton = twelfthButton;
    this.thirteenthButton = thirteenthButton;
    this.fourteenthButton = fourteenthButton;
    this.fifteenthButton = fifteenthButton;
    this.sixteenthButton = sixteenthButton;
    this.seventeenthButton = seventeenthButton;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.firstText = firstText;
    this.secondText = secondText;
    this.button = button;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.nineteenthButton = nineteenthButton;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.twentiethButton = twentiethButton;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.fourthSwitch = fourthSwitch;
    this.fifthSwitch = fifthSwitch;
    this.twelfthText = twelfthText;
    this.thirteenthText = thirteenthText;
    this.ui = ui;
    this.twentyFirstButton = twentyFirstButton;
    this.twentySecondButton = twentySecondButton;
    this.fourteenthText = fourteenthText;
    this.fifteenthText = fifteenthText;
    this.sixteenthText = sixteenthText;
    this.seventeenthText = seventeenthText;
  }

  /**
   * Abstract, so the concrete binding decides how a new MockGPSModel is stored and when views
   * refresh.
   */
  public abstract void setMockGps(@Nullable MockGPSModel mockGps);

  /**
   * Same contract for the MockLoginActions handler: null is allowed.
   */
  public abstract void setHandler(@Nullable DriverDebugActivity.MockLoginActions handler);

  /**
   * Same contract for the DriverDebugViewModel.
   */
  public abstract void setViewModel(@Nullable DriverDebugViewModel viewModel);
}
