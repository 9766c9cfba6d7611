/*
 * Binds the outline_button layout, whose content is an image, a title, a subtitle and two buttons.
 * The two buttons have different classes. inflate builds the root and always delegates to bind,
 * which checks the five ids in order and throws on the first absent one. Every field of a returned
 * instance therefore refers to a view inside that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalveren.ui.component.button.PButton;
import com.dalveren.ui.component.button.POutLineButton;

import com.dalveren.foody.driver.id.R;

/**
 * Binds R.layout.outline_button. The outline button and the primary button have different types,
 * POutLineButton and PButton, so their ids must not be swapped in the layout.
 */
public final class OutlineButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final POutLineButton outlineButton;

  @NonNull
  public final PButton primaryButton;

  @NonNull
  public final TextView subtitle;

  public OutlineButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull POutLineButton outlineButton,
      @NonNull PButton primaryButton, @NonNull TextView subtitle) {
    // No checks are made here; only bind guarantees that the references are non-null and belong to
    // the same root.
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.outlineButton = outlineButton;
    this.primaryButton = primaryButton;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutlineButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, which lets bind run on the root itself
    // rather than on the parent the inflater would return.
    View root = inflater.inflate(R.layout.outline_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlineButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view that was not
    // found. For example, if only outlineSubtitle is absent, the first four lookups pass and the
    // error names outlineSubtitle.
    missingId: {
      id = R.id.outlineImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.outlineTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.outlineButton;
      // findViewById infers its type from this assignment. A view under R.id.outlineButton that is
      // not a POutLineButton throws ClassCastException here rather than reaching the null check.
      POutLineButton outlineButton = rootView.findViewById(id);
      if (outlineButton == null) {
        break missingId;
      }

      id = R.id.outlinePrimaryButton;
      PButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.outlineSubtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // The constructor argument order differs from the lookup order only in naming; each local
      // goes to its own field.
      return new OutlineButtonBinding((ConstraintLayout) rootView, image, title, outlineButton,
          primaryButton, subtitle);
    }
    // The message comes from the id left by the last lookup, so it always names the first child
    // that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
