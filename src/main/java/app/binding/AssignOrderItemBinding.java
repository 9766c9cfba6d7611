/*
 * Wraps the inflated assign-order item layout, holding its root ConstraintLayout and three
 * required text views found by ID. inflate builds the view tree and hands it to bind. bind looks
 * each child up and fails fast with the missing view's resource name if any is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

public final class AssignOrderItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView addressDetail;

  @NonNull
  public final RobotoTextView addressName;

  @NonNull
  public final RobotoTextView newTag;

  public AssignOrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView addressDetail, @NonNull RobotoTextView addressName,
      @NonNull RobotoTextView newTag) {
    this.rootView = rootView;
    this.addressDetail = addressDetail;
    this.addressName = addressName;
    this.newTag = newTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssignOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params while leaving
    // attachment to the explicit addView below, so the returned root is the item view itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.dialog_assign_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssignOrderItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one error path, and id still holds the ID
    // that failed; for example, a missing new_tag leaves id at R.id.new_tag.
    missingId: {
      id = R.id.address_detail;
      RobotoTextView addressDetail = ViewBindings.findChildViewById(rootView, id);
      if (addressDetail == null) {
        break missingId;
      }

      id = R.id.address_name;
      RobotoTextView addressName = ViewBindings.findChildViewById(rootView, id);
      if (addressName == null) {
        break missingId;
      }

      id = R.id.new_tag;
      RobotoTextView newTag = ViewBindings.findChildViewById(rootView, id);
      if (newTag == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AssignOrderItemBinding((ConstraintLayout) rootView, addressDetail, addressName,
          newTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
