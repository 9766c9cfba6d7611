/*
 * Gives typed access to the image_text_buttons layout: an image, a title, a message and two
 * PButton views that are told apart only by their ids. Callers either inflate, which creates the
 * root and hands it to bind, or call bind on a view they already hold. bind resolves the five
 * children in a fixed order and builds the instance only when all of them are present.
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

import com.dalveren.foody.driver.id.R;

/**
 * Holds the children of R.layout.image_text_buttons. Every field is assigned once, by bind, and
 * none is null once an instance exists.
 */
public final class ImageTextButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final PButton primaryButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final PButton secondaryButton;

  public ImageTextButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull PButton primaryButton, @NonNull TextView message,
      @NonNull PButton secondaryButton) {
    // The constructor does not check its arguments; the non-null guarantee comes from bind, which
    // calls it only after every lookup succeeds.
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.primaryButton = primaryButton;
    this.message = message;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends the root its layout params, while attaching is left to the check below; a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.image_text_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labelled block sends every failed lookup to one shared error path. id always holds the
    // last id tried: with the image and title present but no imageTextPrimaryButton, the break
    // leaves id at R.id.imageTextPrimaryButton, and that is the name reported.
    missingId: {
      id = R.id.imageTextImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageTextTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.imageTextPrimaryButton;
      PButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.imageTextMessage;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.imageTextSecondaryButton;
      PButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root. Any other root type throws ClassCastException
      // here, after all five lookups have succeeded.
      return new ImageTextButtonsBinding((ConstraintLayout) rootView, image, title, primaryButton,
          message, secondaryButton);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
