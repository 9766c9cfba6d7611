/*
 * Pairs a loading image with a switch and exposes one bindable variable, the loadable switch, kept
 * in mLoadableSwitch. Subclasses implement the setter and decide how the variable drives the two
 * views. The getter only returns the stored field, which is null until set.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.LoadingImageView;

public abstract class LoadableSwitchBinding extends ViewDataBinding {

  @NonNull
  public final LoadingImageView loadingImage;

  @NonNull
  public final DisableBounceSwitchCompat disableBounceSwitch;

  @Bindable
  public LoadableSwitchCompat mLoadableSwitch;

  public LoadableSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingImageView loadingImage, DisableBounceSwitchCompat disableBounceSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingImage = loadingImage;
    this.disableBounceSwitch = disableBounceSwitch;
  }

  public abstract void setLoadableSwitch(@Nullable LoadableSwitchCompat loadableSwitch);

  @Nullable
  public LoadableSwitchCompat getLoadableSwitch() {
    return mLoadableSwitch;
  }
}
