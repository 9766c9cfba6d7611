/*
 * Binds the password_layout screen: a passcode input, a loading view, a secure keyboard, title,
 * subtitle, footer and icon, two scale layouts and a divider, all under a RelativeLayout root.
 * Callers inflate with an explicit parent and attach flag or call bind on an existing root. bind
 * looks up all ten children in a fixed order and throws NullPointerException naming the first
 * absent one. Only when every lookup succeeds does it build the instance, so none of the eleven
 * fields can be null on a returned object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.dalnezo.auth.password.ui.view.PassCodeInputView;
import com.dalveren.dalnezo.auth.password.ui.view.PasswordLoadingView;
import com.dalveren.dalnezo.auth.safekeyboard.SecureKeyboardView;
import com.dalveren.dalnezo.common.scalelayout.widget.ScaleLinearLayout;
import com.dalveren.dalnezo.common.scalelayout.widget.ScaleRelativeLayout;

import com.dalveren.foody.driver.id.R;

/**
 * Binds R.layout.password_layout with a RelativeLayout root and ten required children. Unlike the
 * other bindings, it has no single-argument inflate, so callers always pass a parent, possibly
 * null, and the attach flag.
 */
public final class PasswordLayoutBinding implements ViewBinding {
  /**
   * Always the view given to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A ScaleRelativeLayout under R.id.scaleLayout. It is looked up first, so a root with none of
   * the expected children reports this id.
   */
  @NonNull
  public final ScaleRelativeLayout scaleLayout;

  /**
   * Plain View type, so any view class under R.id.passwordDivider is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  /**
   * Same PassCodeInputView class as in the pass-code keyboard bindings, but found under its own
   * id, R.id.passcodeControl.
   */
  @NonNull
  public final PassCodeInputView passcodeControl;

  @NonNull
  public final PasswordLoadingView loadingView;

  @NonNull
  public final ScaleLinearLayout scaleLinear;

  /**
   * The only field whose id is shared with other bindings; the others use ids specific to this
   * layout.
   */
  @NonNull
  public final SecureKeyboardView keyboard;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView footer;

  public PasswordLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ScaleRelativeLayout scaleLayout, @NonNull View divider, @NonNull TextView title,
      @NonNull ImageView icon, @NonNull PassCodeInputView passcodeControl,
      @NonNull PasswordLoadingView loadingView, @NonNull ScaleLinearLayout scaleLinear,
      @NonNull SecureKeyboardView keyboard, @NonNull TextView subtitle, @NonNull TextView footer) {
    // The constructor performs no null checks; bind calls it only after all ten locals are
    // non-null.
    this.rootView = rootView;
    this.scaleLayout = scaleLayout;
    this.divider = divider;
    this.title = title;
    this.icon = icon;
    this.passcodeControl = passcodeControl;
    this.loadingView = loadingView;
    this.scaleLinear = scaleLinear;
    this.keyboard = keyboard;
    this.subtitle = subtitle;
    this.footer = footer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows ViewBinding's View return type to RelativeLayout for callers.
    return rootView;
  }

  @NonNull
  public static PasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent and false, the root gets no parent layout params and stays detached. With
    // a real parent, its layout params are applied whether or not attaching follows.
    View root = inflater.inflate(R.layout.password_layout, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id tracks the lookup in progress. For example, a root holding scaleLayout, passwordDivider
    // and passwordTitle but no passwordIcon breaks at the fourth step, so the message names
    // passwordIcon even if later ids are also absent.
    missingId: {
      id = R.id.scaleLayout;
      ScaleRelativeLayout scaleLayout = rootView.findViewById(id);
      if (scaleLayout == null) {
        break missingId;
      }

      id = R.id.passwordDivider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.passwordTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.passwordIcon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.passcodeControl;
      // The cast to PassCodeInputView is made by findViewById's inferred type, so a view of
      // another class under this id throws ClassCastException instead of the missing-id error.
      PassCodeInputView passcodeControl = rootView.findViewById(id);
      if (passcodeControl == null) {
        break missingId;
      }

      id = R.id.passwordLoading;
      // Resolved before the keyboard, so if both the loading view and the keyboard are absent,
      // passwordLoading is the id reported.
      PasswordLoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.scaleLinear;
      ScaleLinearLayout scaleLinear = rootView.findViewById(id);
      if (scaleLinear == null) {
        break missingId;
      }

      // R.id.keyboard is the same id used by both pass-code keyboard bindings.
      id = R.id.keyboard;
      SecureKeyboardView keyboard = rootView.findViewById(id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.passwordSubtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.passwordFooter;
      TextView footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      // All ten locals are non-null here. The cast requires the root to be a RelativeLayout and
      // throws ClassCastException otherwise.
      return new PasswordLayoutBinding((RelativeLayout) rootView, scaleLayout, divider, title, icon,
          passcodeControl, loadingView, scaleLinear, keyboard, subtitle, footer);
    }
    // Turns the last id tried into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
