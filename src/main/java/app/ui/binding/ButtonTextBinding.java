/*
 * Wraps the button_text layout so callers reach its button and two text views through fields
 * instead of repeated lookups. Both inflate overloads end in bind, which returns an instance only
 * after all three children are found, so no field of a returned instance is null.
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

import com.dalveren.ui.component.button.PButton;

import com.dalveren.foody.driver.id.R;

/**
 * Binds R.layout.button_text, which has a ConstraintLayout root and three required children.
 */
public final class ButtonTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PButton button;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  public ButtonTextBinding(@NonNull ConstraintLayout rootView, @NonNull PButton button,
      @NonNull TextView title, @NonNull TextView subtitle) {
    // Stores the references as given without checking them; bind is the path that guarantees each
    // argument is non-null.
    this.rootView = rootView;
    this.button = button;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a parent and is attached
    // nowhere, so the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when attaching is off so the inflater can build layout params for
    // the root from it; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.button_text, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonTextBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.buttonTextButton;
      PButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonTextTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.buttonTextSubtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      return new ButtonTextBinding((ConstraintLayout) rootView, button, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
