package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.ar.NotificationAdapter;

public abstract class BaseStatusBinding extends ViewDataBinding {
  @Bindable
  protected NotificationAdapter.State mState;

  protected BaseStatusBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setState(@Nullable NotificationAdapter.State state);

  @Nullable
  public NotificationAdapter.State getState() {
    return mState;
  }
}
