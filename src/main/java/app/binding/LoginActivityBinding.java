package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.LoadingImageView;

/**
 * Binding for the login welcome screen (activity_login): the version text, the loading image, the
 * Login and Sign-up buttons and the registration row, driven by the view module; clicks go to the
 * activity's handler.
 */
public abstract class LoginActivityBinding extends ViewDataBinding {

  @NonNull
  public final RobotoTextView versionText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LoadingImageView loadingImage;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RobotoTextView progressText;

  @NonNull
  public final CommonButton loginButton;

  @NonNull
  public final RobotoTextView signupButton;

  @Bindable
  public LoginViewModule mViewModule;

  @Bindable
  public LoginActivity.Handler mHandler;

  public LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView versionText, Guideline guideline, LoadingImageView loadingImage,
      View dividerView, RobotoTextView progressText, CommonButton loginButton,
      RobotoTextView signupButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.versionText = versionText;
    this.guideline = guideline;
    this.loadingImage = loadingImage;
    this.dividerView = dividerView;
    this.progressText = progressText;
    this.loginButton = loginButton;
    this.signupButton = signupButton;
  }

  public abstract void setViewModule(@Nullable LoginViewModule viewModule);

  public abstract void setHandler(@Nullable LoginActivity.Handler handler);

  @Nullable
  public LoginViewModule getViewModule() {
    return mViewModule;
  }

  @Nullable
  public LoginActivity.Handler getHandler() {
    return mHandler;
  }
}
