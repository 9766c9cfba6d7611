package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.google.android.flexbox.FlexboxLayout;

import app.lifecycle5.ActivityBase;
import app.order.ui.CancelOrderViewModel;

public abstract class OrderAmountBaseBinding extends ViewDataBinding {
  @NonNull
  public final FlexboxLayout btnLayout;

  @NonNull
  public final ConstraintLayout completeOrderAmountContainer;

  @NonNull
  public final RobotoTextView incentiveOrderCancel;

  @NonNull
  public final RobotoTextView shippingFeeText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final FlexboxLayout tag;

  @NonNull
  public final RobotoTextView textView6;

  @NonNull
  public final RobotoTextView titleOrderCancel;

  @NonNull
  public final RobotoTextView tvOrderTitle;

  @Bindable
  protected ActivityBase mViewState;

  @Bindable
  protected CancelOrderViewModel mOrderViewModel;

  protected OrderAmountBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout btnLayout, ConstraintLayout completeOrderAmountContainer,
      RobotoTextView incentiveOrderCancel, RobotoTextView shippingFeeText, ImageView statusIcon,
      FlexboxLayout tag, RobotoTextView textView6, RobotoTextView titleOrderCancel,
      RobotoTextView tvOrderTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLayout = btnLayout;
    this.completeOrderAmountContainer = completeOrderAmountContainer;
    this.incentiveOrderCancel = incentiveOrderCancel;
    this.shippingFeeText = shippingFeeText;
    this.statusIcon = statusIcon;
    this.tag = tag;
    this.textView6 = textView6;
    this.titleOrderCancel = titleOrderCancel;
    this.tvOrderTitle = tvOrderTitle;
  }

  public abstract void setActivity(@Nullable ActivityBase activity);

  public abstract void setViewModel(@Nullable CancelOrderViewModel viewModel);
}
