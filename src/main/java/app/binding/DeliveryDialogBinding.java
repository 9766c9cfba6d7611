package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

/**
 * Holds the children of layout_delivery_dialog, a merge layout inflated straight into its parent
 * (DeliveryDialogView): the side bar, the routes column and the sequence tip above the routes.
 */
public final class DeliveryDialogBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final LinearLayoutCompat leftBar;

  @NonNull
  public final LinearLayout llRoutesContainer;

  @NonNull
  public final RobotoTextView deliverySequence;

  private DeliveryDialogBinding(@NonNull ViewGroup rootView, @NonNull LinearLayoutCompat leftBar,
      @NonNull LinearLayout llRoutesContainer, @NonNull RobotoTextView deliverySequence) {
    this.rootView = rootView;
    this.leftBar = leftBar;
    this.llRoutesContainer = llRoutesContainer;
    this.deliverySequence = deliverySequence;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.layout_delivery_dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static DeliveryDialogBinding bind(@NonNull ViewGroup rootView) {
    return new DeliveryDialogBinding(rootView,
        rootView.findViewById(R.id.left_bar),
        rootView.findViewById(R.id.ll_routes_container),
        rootView.findViewById(R.id.delivery_sequence));
  }
}
