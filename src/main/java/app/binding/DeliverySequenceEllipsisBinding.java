/*
 * Plain view binding for a delivery-sequence layout: it finds a sequence label, a first and last
 * item each with a sidebar item, a left bar and an ellipsis label under one root view, and keeps
 * them in final fields. inflate adds the layout's views to the given parent and then binds against
 * that parent, so the parent itself becomes the root. bind looks up each child by id in a fixed
 * order and fails with a NullPointerException that names the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogItemView;
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogSideBarItemView;

import java.util.Objects;

public final class DeliverySequenceEllipsisBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RobotoTextView deliverySequence;

  @NonNull
  public final DeliveryDialogItemView firstItem;

  @NonNull
  public final DeliveryDialogSideBarItemView firstSideBarItem;

  @NonNull
  public final DeliveryDialogItemView lastItem;

  @NonNull
  public final DeliveryDialogSideBarItemView lastSideBarItem;

  @NonNull
  public final FrameLayout leftBar;

  @NonNull
  public final RobotoTextView locationEllipsis;

  public DeliverySequenceEllipsisBinding(@NonNull View rootView,
      @NonNull RobotoTextView deliverySequence, @NonNull DeliveryDialogItemView firstItem,
      @NonNull DeliveryDialogSideBarItemView firstSideBarItem,
      @NonNull DeliveryDialogItemView lastItem,
      @NonNull DeliveryDialogSideBarItemView lastSideBarItem, @NonNull FrameLayout leftBar,
      @NonNull RobotoTextView locationEllipsis) {
    this.rootView = rootView;
    this.deliverySequence = deliverySequence;
    this.firstItem = firstItem;
    this.firstSideBarItem = firstSideBarItem;
    this.lastItem = lastItem;
    this.lastSideBarItem = lastSideBarItem;
    this.leftBar = leftBar;
    this.locationEllipsis = locationEllipsis;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the layout is attached straight into it, and requireNonNull
   * throws with the message "parent" before anything is inflated. The returned binding's getRoot
   * is that parent, not a new view.
   */
  @NonNull
  public static DeliverySequenceEllipsisBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.layout_delivery_sequence_ellipsis_view, parent);
    return bind(parent);
  }

  @NonNull
  public static DeliverySequenceEllipsisBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so when a view is missing it still holds the id that failed
    // and the error message can name it.
    int id;
    // Each break leaves the labeled block early and skips the constructor call; reaching the end
    // of the block means all seven views were found.
    missingId: {
      id = R.id.delivery_sequence;
      RobotoTextView deliverySequence = ViewBindings.findChildViewById(rootView, id);
      if (deliverySequence == null) {
        break missingId;
      }

      id = R.id.first_item;
      DeliveryDialogItemView firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }

      id = R.id.first_side_bar_item;
      DeliveryDialogSideBarItemView firstSideBarItem = ViewBindings.findChildViewById(rootView, id);
      if (firstSideBarItem == null) {
        break missingId;
      }

      id = R.id.last_item;
      DeliveryDialogItemView lastItem = ViewBindings.findChildViewById(rootView, id);
      if (lastItem == null) {
        break missingId;
      }

      id = R.id.last_side_bar_item;
      DeliveryDialogSideBarItemView lastSideBarItem = ViewBindings.findChildViewById(rootView, id);
      if (lastSideBarItem == null) {
        break missingId;
      }

      id = R.id.left_bar;
      FrameLayout leftBar = ViewBindings.findChildViewById(rootView, id);
      if (leftBar == null) {
        break missingId;
      }

      id = R.id.tv_location_ellipsis;
      RobotoTextView locationEllipsis = ViewBindings.findChildViewById(rootView, id);
      if (locationEllipsis == null) {
        break missingId;
      }

      return new DeliverySequenceEllipsisBinding(rootView, deliverySequence, firstItem,
          firstSideBarItem, lastItem, lastSideBarItem, leftBar, locationEllipsis);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if first_item and every later id are absent, the lookups stop at first_item and
    // only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
