package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.splash.SplashViewModel;
import com.dalveren.foody.driver.widgets.LoadingImageView;

/**
 * Binding for the splash screen (activity_splash): the message text, the loading image and the
 * guideline, driven by the view model.
 */
public abstract class SplashActivityBinding extends ViewDataBinding {

  @NonNull
  public final RobotoTextView messageText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LoadingImageView loadingImage;

  @Bindable
  public SplashViewModel mViewModel;

  public SplashActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView messageText, Guideline guideline, LoadingImageView loadingImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
    this.guideline = guideline;
    this.loadingImage = loadingImage;
  }

  public abstract void setViewModel(@Nullable SplashViewModel viewModel);

  @Nullable
  public SplashViewModel getViewModel() {
    return mViewModel;
  }
}
