/*
 * Binds a pass-code entry layout that holds an input view, a title, a subtitle, a secure keyboard
 * and a divider under a ConstraintLayout root. inflate produces the root and always passes it to
 * bind. bind resolves the five ids in order and creates the instance only if each one is found;
 * otherwise it throws NullPointerException naming the first absent id.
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
 * Binds R.layout.pass_code_keyboard_alt. Its field names are title and subtitle, not titleText and
 * subtitleText, so callers cannot switch between this binding and PassCodeKeyboardBinding by
 * changing the type alone.
 */
public final class PassCodeKeyboardAltBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class placed under R.id.divider is accepted without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final PassCodeInputView passCodeInput;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final SecureKeyboardView keyboard;

  public PassCodeKeyboardAltBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull PassCodeInputView passCodeInput, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull SecureKeyboardView keyboard) {
    this.rootView = rootView;
    this.divider = divider;
    this.passCodeInput = passCodeInput;
    this.title = title;
    this.subtitle = subtitle;
    this.keyboard = keyboard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind was given, not a copy or the parent passed to inflate.
    return rootView;
  }

  @NonNull
  public static PassCodeKeyboardAltBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent and no attaching; the caller must place the returned root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassCodeKeyboardAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching. The flag is applied by hand, and it needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.pass_code_keyboard_alt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassCodeKeyboardAltBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // All five lookups share one exit, and id records which lookup failed. A root with a divider
    // but no passCodeInputAlt breaks at the second step, and the message names passCodeInputAlt.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // The input, title and subtitle ids carry the Alt suffix. A layout that uses the unsuffixed
      // ids fails at this lookup.
      id = R.id.passCodeInputAlt;
      PassCodeInputView passCodeInput = rootView.findViewById(id);
      if (passCodeInput == null) {
        break missingId;
      }

      id = R.id.passCodeTitleAlt;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.passCodeSubtitleAlt;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.keyboard;
      // The cast to SecureKeyboardView happens here, so a view of another class under
      // R.id.keyboard throws ClassCastException rather than the missing-id NullPointerException.
      SecureKeyboardView keyboard = rootView.findViewById(id);
      if (keyboard == null) {
        break missingId;
      }

      // Reached only with five non-null locals. The cast requires a ConstraintLayout root.
      return new PassCodeKeyboardAltBinding((ConstraintLayout) rootView, divider, passCodeInput,
          title, subtitle, keyboard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
