/*
 * Abstract data binding base that holds final references to a constraint container, a title text
 * view and a badge view, plus two bindable variables: a view module and a click handler. The
 * getters return the stored fields as they are. Setting the variables is left to a concrete
 * binding through the two abstract setters.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.about.AboutActivity;
import com.dalveren.foody.driver.about.AboutViewModule;
import com.dalveren.foody.driver.widgets.BadgeView;

public abstract class AboutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RobotoTextView title;

  @NonNull
  public final BadgeView badge;

  @Bindable
  public AboutViewModule mViewModule;

  @Bindable
  public AboutActivity.ClickHandler mClickHandler;

  /**
   * Passes the binding component, root and count of observable fields to ViewDataBinding, then
   * stores the three views it was given.
   */
  public AboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, RobotoTextView title, BadgeView badge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.title = title;
    this.badge = badge;
  }

  @Nullable
  public AboutActivity.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @Nullable
  public AboutViewModule getViewModule() {
    return mViewModule;
  }

  public abstract void setClickHandler(@Nullable AboutActivity.ClickHandler clickHandler);

  public abstract void setViewModule(@Nullable AboutViewModule viewModule);
}
