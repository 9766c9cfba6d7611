/*
 * Declares the data-binding contract for a login layout with a login button, a toggle button and a
 * bindable view model of type LoginScopeViewModule. The concrete binding supplies setViewModel and
 * its rebind logic.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.LoginScopeViewModule;

public abstract class LoginScopeBinding extends ViewDataBinding {
  @Bindable
  public LoginScopeViewModule mViewModel;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ToggleButton toggleButton;

  public LoginScopeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, ToggleButton toggleButton) {
    // _localFieldCount tells ViewDataBinding how many observable fields this binding may register
    // listeners on.
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.toggleButton = toggleButton;
  }

  public abstract void setViewModel(@Nullable LoginScopeViewModule viewModel);
}
