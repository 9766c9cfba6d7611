/*
 * The constructor stores the two text views unchanged, and the model is kept in mModel, which only
 * a concrete subclass writes through the abstract setModel.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import income.summary.DayViewDataBinding;

/**
 * Binding for a two-line text row driven by a DayViewDataBinding model.
 */
public abstract class DualTextBinding2 extends ViewDataBinding {

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @Bindable
  public DayViewDataBinding mModel;

  public DualTextBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView titleText, RobotoTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setModel(@Nullable DayViewDataBinding model);

  /**
   * Returns whatever the implementation last stored in mModel, or null before any model is set.
   */
  @Nullable
  public DayViewDataBinding getModel() {
    return mModel;
  }
}
