/*
 * Binds the sidebar item of the assign-order dialog: a root ConstraintLayout with two connector
 * views, a distance container holding its number text, and an icon. inflate creates the views
 * detached, adds them to the parent only when asked, then calls bind. bind resolves all five
 * children by ID in a fixed order and stops at the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

public final class AssignOrderSidebarItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View connectFirst;

  @NonNull
  public final View connectSecond;

  @NonNull
  public final ConstraintLayout distanceContainer;

  @NonNull
  public final RobotoTextView distanceNum;

  @NonNull
  public final ImageView icon;

  public AssignOrderSidebarItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View connectFirst, @NonNull View connectSecond,
      @NonNull ConstraintLayout distanceContainer, @NonNull RobotoTextView distanceNum,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.connectFirst = connectFirst;
    this.connectSecond = connectSecond;
    this.distanceContainer = distanceContainer;
    this.distanceNum = distanceNum;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssignOrderSidebarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root rather than the parent;
    // attachToParent alone decides whether addView joins it to the parent.
    View root = inflater.inflate(R.layout.dialog_assign_order_sidebar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssignOrderSidebarItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so after a break the message names exactly
    // the first absent child, and later children are not searched.
    missingId: {
      id = R.id.connect1;
      View connectFirst = ViewBindings.findChildViewById(rootView, id);
      if (connectFirst == null) {
        break missingId;
      }

      id = R.id.connect2;
      View connectSecond = ViewBindings.findChildViewById(rootView, id);
      if (connectSecond == null) {
        break missingId;
      }

      id = R.id.distance;
      // findChildViewById is generic, so the declared type decides the cast; a view with this ID
      // that is not a ConstraintLayout fails with ClassCastException.
      ConstraintLayout distanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer == null) {
        break missingId;
      }

      id = R.id.distance_num;
      RobotoTextView distanceNum = ViewBindings.findChildViewById(rootView, id);
      if (distanceNum == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new AssignOrderSidebarItemBinding((ConstraintLayout) rootView, connectFirst,
          connectSecond, distanceContainer, distanceNum, icon);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
