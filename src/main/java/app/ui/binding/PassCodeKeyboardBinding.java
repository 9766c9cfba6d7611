/*
 * Binds the pass_code_keyboard layout, which has a divider, a pass-code input, a title, a subtitle
 * and a secure keyboard under a ConstraintLayout root. Inflating creates the root and hands it to
 * bind. bind searches the root for each child in a fixed order and throws NullPointerException
 * naming the first one absent, so a returned instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalveren.dalnezo.auth.password.ui.view.PassCodeInputView;
import com.dalveren.dalnezo.auth.safekeyboard.SecureKeyboardView;

import com.dalveren.foody.driver.id.R;

/**
 * Binds R.layout.pass_code_keyboard. It shares R.id.divider and R.id.keyboard with
 * PassCodeKeyboardAltBinding, but the input, title and subtitle ids differ, so the two bindings
 * cannot bind each other's layout.
 */
public final class PassCodeKeyboardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final PassCodeInputView passCodeInput;

  /**
   * Named titleText, while the Alt binding uses title, so code that reads this field compiles only
   * against this binding.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final SecureKeyboardView keyboard;

  /**
   * Stores the six references unchecked; bind is the constructor's only caller shown here and
   * supplies only non-null values.
   */
  public PassCodeKeyboardBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull PassCodeInputView passCodeInput, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull SecureKeyboardView keyboard) {
    this.rootView = rootView;
    this.divider = divider;
    this.passCodeInput = passCodeInput;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.keyboard = keyboard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PassCodeKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassCodeKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added to it below when the flag is set.
    View root = inflater.inflate(R.layout.pass_code_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassCodeKeyboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Because id is set before each findViewById, the failure path knows which view was absent. If
    // both passCodeTitle and keyboard are absent, the title check breaks first, and only
    // passCodeTitle is reported.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // Unlike the shared divider and keyboard ids, this id and the title and subtitle ids below
      // are specific to this layout.
      id = R.id.passCodeInput;
      PassCodeInputView passCodeInput = rootView.findViewById(id);
      if (passCodeInput == null) {
        break missingId;
      }

      id = R.id.passCodeTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.passCodeSubtitle;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.keyboard;
      SecureKeyboardView keyboard = rootView.findViewById(id);
      if (keyboard == null) {
        break missingId;
      }

      // The ConstraintLayout cast is unchecked. A root of another type throws ClassCastException
      // after all lookups pass.
      return new PassCodeKeyboardBinding((ConstraintLayout) rootView, divider, passCodeInput,
          titleText, subtitleText, keyboard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends the resource name. For example, a missing keyboard gives a message ending in
    // the full package:id/keyboard name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
