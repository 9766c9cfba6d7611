package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoRadioButton;
import com.dalveren.foody.driver.setting.LanguageActivity;

import app.settings2.LanguageSettingsViewModel;

public abstract class LanguageBindingBase extends ViewDataBinding {
  @NonNull
  public final RobotoRadioButton rbEn;

  @NonNull
  public final RobotoRadioButton rbId;

  @Bindable
  protected LanguageActivity.ActionHandler mHandler;

  @Bindable
  protected LanguageSettingsViewModel mViewModel;

  protected LanguageBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoRadioButton rbEn, RobotoRadioButton rbId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbEn = rbEn;
    this.rbId = rbId;
  }

  public abstract void setHandler(@Nullable LanguageActivity.ActionHandler handler);

  @Nullable
  public LanguageActivity.ActionHandler getHandler() {
    return mHandler;
  }

  public abstract void setViewModel(@Nullable LanguageSettingsViewModel viewModel);

  @Nullable
  public LanguageSettingsViewModel getViewModel() {
    return mViewModel;
  }
}
