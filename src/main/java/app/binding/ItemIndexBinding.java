/*
 * Holds the two text views of an index item row. bind finds both under a ConstraintLayout root and
 * either returns them together or throws, naming the first missing id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

public final class ItemIndexBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RobotoTextView contentText;

  @NonNull
  public final RobotoTextView indexText;

  public ItemIndexBinding(@NonNull ConstraintLayout root, @NonNull RobotoTextView contentText,
      @NonNull RobotoTextView indexText) {
    this.root = root;
    this.contentText = contentText;
    this.indexText = indexText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Looks up content first, then tv_index. If content is absent, the message names content even
   * when tv_index is missing too.
   */
  @NonNull
  public static ItemIndexBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      RobotoTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.id.R.id.tv_index;
      RobotoTextView indexText = ViewBindings.findChildViewById(rootView, id);
      if (indexText == null) {
        break missingId;
      }

      // The cast needs the passed view to be the ConstraintLayout root itself, not a parent of it.
      return new ItemIndexBinding((ConstraintLayout) rootView, contentText, indexText);
    }
    // Uses the id left over from the failed step to build a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
