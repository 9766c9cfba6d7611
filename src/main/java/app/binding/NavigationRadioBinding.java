/*
 * Declares two radio buttons as final fields and two bindable variables: a settings model and a
 * navigation listener. Both setters are abstract, so the subclass stores the values and schedules
 * rebinds. No getters are declared, so the variables are read through the public fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoRadioButton;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;
import app.settings2.MapAppViewModel;

public abstract class NavigationRadioBinding extends ViewDataBinding {

  @NonNull
  public final RobotoRadioButton googleRadio;

  @NonNull
  public final RobotoRadioButton wazeRadio;

  @Bindable
  public MapAppViewModel mSettingModel;

  @Bindable
  public NavigationSettingsActivity.NavigationListener mNavigationListener;

  public NavigationRadioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoRadioButton googleRadio, RobotoRadioButton wazeRadio) {
    super(_bindingComponent, _root, _localFieldCount);
    this.googleRadio = googleRadio;
    this.wazeRadio = wazeRadio;
  }

  public abstract void setSettingModel(@Nullable MapAppViewModel settingModel);

  public abstract void setNavigationListener(@Nullable NavigationSettingsActivity.NavigationListener navigationListener);
}
