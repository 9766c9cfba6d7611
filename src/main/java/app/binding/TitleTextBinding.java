/*
 * Abstract data-binding base for a layout with one RobotoTextView title, holding a bindable title
 * String and a nullable Boolean enabled flag. Subclasses implement the two setters; the getters
 * return the stored fields, which stay null until set.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

public abstract class TitleTextBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView titleView;

  @Bindable
  protected String mTitle;

  @Bindable
  protected Boolean mEnabled;

  public TitleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

  public abstract void setTitle(@Nullable String title);

  public abstract void setEnabled(@Nullable Boolean enabled);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @Nullable
  public Boolean getEnabled() {
    return mEnabled;
  }
}
