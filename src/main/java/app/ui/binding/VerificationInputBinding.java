/*
 * Binds the verification_input layout: an action button, a code input and four text views under a
 * LinearLayout root. inflate builds the root from the layout and passes it to bind. bind resolves
 * the six ids one after another, stops at the first that is absent and throws NullPointerException
 * with that id's resource name. Only a root holding all six children yields an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.ui.component.button.PButton;
import com.dalveren.ui.component.input.PVerificationInput;

import com.dalveren.foody.driver.id.R;

/**
 * Binds R.layout.verification_input with a LinearLayout root and six children. The order of the
 * lookups below decides which id is named when several are absent.
 */
public final class VerificationInputBinding implements ViewBinding {
  /**
   * Always the view passed to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PButton button;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView caption;

  /**
   * A PVerificationInput found under R.id.verificationCodeInput; a view of another class there
   * fails with ClassCastException during bind.
   */
  @NonNull
  public final PVerificationInput verificationInput;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView footer;

  public VerificationInputBinding(@NonNull LinearLayout rootView, @NonNull PButton button,
      @NonNull TextView title, @NonNull TextView caption,
      @NonNull PVerificationInput verificationInput, @NonNull TextView hint,
      @NonNull TextView footer) {
    // Assigns the six references unchecked; non-null values are guaranteed only on the bind path.
    this.rootView = rootView;
    this.button = button;
    this.title = title;
    this.caption = caption;
    this.verificationInput = verificationInput;
    this.hint = hint;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; if attachToParent is true it must be
    // non-null, because addView is called on it below.
    View root = inflater.inflate(R.layout.verification_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationInputBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id is overwritten before each lookup, so the error path always sees the failing one. With
    // both caption and footer absent, the caption check breaks first, and the message names
    // verificationCaption.
    missingId: {
      // Checked first, so a root lacking every child reports actionButton.
      id = R.id.actionButton;
      PButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.verificationTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verificationCaption;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.verificationCodeInput;
      // The declared type makes findViewById cast to PVerificationInput at this assignment.
      PVerificationInput verificationInput = rootView.findViewById(id);
      if (verificationInput == null) {
        break missingId;
      }

      id = R.id.verificationHint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.verificationFooter;
      TextView footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view. The root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new VerificationInputBinding((LinearLayout) rootView, button, title, caption,
          verificationInput, hint, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full package:type/entry name from getResourceName, which identifies
    // the absent child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
