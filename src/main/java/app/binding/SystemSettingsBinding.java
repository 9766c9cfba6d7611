/*
 * Declares a settings screen with three rows, each a FrameLayout container holding a SwitchCompat,
 * plus an included title bar held as a BaseTitleBarBinding. Three bindable variables are declared:
 * a view model, a listener and the activity. Each has an abstract setter, so the subclass stores
 * the value and schedules the rebind. The constructor keeps every view and the include as final
 * fields handed in by the subclass.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.setting.SystemSettingsActivity;
import com.dalveren.foody.driver.setting.SystemSettingsViewModel;

public abstract class SystemSettingsBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout albumAccessContainer;

  @NonNull
  public final FrameLayout cameraAccessContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final BaseTitleBarBinding baseTitleBinding;

  @NonNull
  public final SwitchCompat albumAccessSwitch;

  @NonNull
  public final SwitchCompat cameraAccessSwitch;

  @NonNull
  public final SwitchCompat overlaySwitch;

  /**
   * No getters exist for these variables, so they are read through the public fields.
   */
  @Bindable
  public SystemSettingsViewModel mViewModel;

  @Bindable
  public SystemSettingsActivity.SystemSettingsListener mListener;

  @Bindable
  public SystemSettingsActivity mActivity;

  public SystemSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout albumAccessContainer, FrameLayout cameraAccessContainer,
      FrameLayout overlayContainer, BaseTitleBarBinding baseTitleBinding,
      SwitchCompat albumAccessSwitch, SwitchCompat cameraAccessSwitch,
      SwitchCompat overlaySwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAccessContainer = albumAccessContainer;
    this.cameraAccessContainer = cameraAccessContainer;
    this.overlayContainer = overlayContainer;
    this.baseTitleBinding = baseTitleBinding;
    this.albumAccessSwitch = albumAccessSwitch;
    this.cameraAccessSwitch = cameraAccessSwitch;
    this.overlaySwitch = overlaySwitch;
  }

  public abstract void setViewModel(@Nullable SystemSettingsViewModel viewModel);

  public abstract void setListener(@Nullable SystemSettingsActivity.SystemSettingsListener listener);

  public abstract void setActivity(@Nullable SystemSettingsActivity activity);
}
