package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.setting.TermsOfServiceActivity;

public abstract class BaseLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout firstFrame;

  @NonNull
  public final FrameLayout secondFrame;

  @Bindable
  protected TermsOfServiceActivity.Handler mHandler;

  protected BaseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout firstFrame, FrameLayout secondFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
  }

  public abstract void setHandler(@Nullable TermsOfServiceActivity.Handler handler);

  @Nullable
  public TermsOfServiceActivity.Handler getHandler() {
    return mHandler;
  }
}
