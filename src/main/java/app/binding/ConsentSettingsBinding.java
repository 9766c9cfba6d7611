/*
 * Abstract data-binding holder for a settings screen with two switch rows, one for location and
 * one for notifications, each inside its own panel, plus a toolbar, two icons, several text views
 * and two dividers. The constructor passes the binding component, root view and local field count
 * to ViewDataBinding and keeps each passed view in a final field. The concrete subclass supplies
 * the views and implements the two setters that push a view model and a click listener into the
 * layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.consent.viewmodel.ConsentSettingsViewModel;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;

public abstract class ConsentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LoadableSwitchCompat switchLocation;

  @NonNull
  public final LoadableSwitchCompat switchNotification;

  @NonNull
  public final ConstraintLayout panelLocation;

  @NonNull
  public final ConstraintLayout panelNotification;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView labelText;

  @NonNull
  public final RobotoTextView descriptionText;

  @NonNull
  public final RobotoTextView actionText;

  @NonNull
  public final RobotoTextView footerText;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @Bindable
  public ConsentSettingsViewModel mViewModel;

  @Bindable
  public View.OnClickListener mClickListener;

  /**
   * The local field count tells ViewDataBinding how many observable fields the subclass tracks;
   * the view arguments are stored exactly as passed, in the same order as the field declarations.
   */
  public ConsentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadableSwitchCompat switchLocation, LoadableSwitchCompat switchNotification,
      ConstraintLayout panelLocation, ConstraintLayout panelNotification, ImageView leftIcon,
      ImageView rightIcon, RobotoToolBar toolbar, RobotoTextView titleText,
      RobotoTextView subtitleText, RobotoTextView labelText, RobotoTextView descriptionText,
      RobotoTextView actionText, RobotoTextView footerText, View dividerTop, View dividerBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchLocation = switchLocation;
    this.switchNotification = switchNotification;
    this.panelLocation = panelLocation;
    this.panelNotification = panelNotification;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.labelText = labelText;
    this.descriptionText = descriptionText;
    this.actionText = actionText;
    this.footerText = footerText;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
  }

  /**
   * Both setters accept null, and the concrete binding implements them, so how a null value
   * appears on screen depends on that subclass.
   */
  public abstract void setViewModel(@Nullable ConsentSettingsViewModel viewModel);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
