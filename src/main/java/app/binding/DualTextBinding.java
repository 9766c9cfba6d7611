/*
 * Abstract data-binding base for a layout with two RobotoTextViews, exposing both views and a
 * bindable WeekViewDataBinding value. Subclasses implement setViewData; getViewData returns
 * whatever mViewData holds, which stays null until a subclass assigns it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import income.summary.WeekViewDataBinding;

public abstract class DualTextBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView primaryView;

  @NonNull
  public final RobotoTextView secondaryView;

  @Bindable
  protected WeekViewDataBinding mViewData;

  public DualTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView primaryView, RobotoTextView secondaryView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
  }

  public abstract void setViewData(@Nullable WeekViewDataBinding viewData);

  @Nullable
  public WeekViewDataBinding getViewData() {
    return mViewData;
  }
}
