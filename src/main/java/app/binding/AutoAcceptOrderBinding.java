package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel;
import com.google.android.flexbox.FlexboxLayout;

public abstract class AutoAcceptOrderBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout acceptButton;

  @NonNull
  public final RobotoTextView earningText;

  @NonNull
  public final RobotoTextView shippingFeeText;

  @NonNull
  public final ImageView autoAcceptOrderIcon;

  @NonNull
  public final FlexboxLayout incentiveList;

  @NonNull
  public final RobotoTextView orderTypeText;

  @NonNull
  public final FlexboxLayout btnLayout;

  @NonNull
  public final RobotoTextView ignoreButton;

  @NonNull
  public final FlexboxLayout orderLabels;

  @NonNull
  public final RobotoTextView rejectButton;

  @Bindable
  protected AbsAutoAcceptOrderViewModel mViewModel;

  protected AutoAcceptOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout acceptButton, RobotoTextView earningText, RobotoTextView shippingFeeText,
      ImageView autoAcceptOrderIcon, FlexboxLayout incentiveList, RobotoTextView orderTypeText,
      FlexboxLayout btnLayout, RobotoTextView ignoreButton, FlexboxLayout orderLabels,
      RobotoTextView rejectButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.earningText = earningText;
    this.shippingFeeText = shippingFeeText;
    this.autoAcceptOrderIcon = autoAcceptOrderIcon;
    this.incentiveList = incentiveList;
    this.orderTypeText = orderTypeText;
    this.btnLayout = btnLayout;
    this.ignoreButton = ignoreButton;
    this.orderLabels = orderLabels;
    this.rejectButton = rejectButton;
  }

  public abstract void setViewModel(@Nullable AbsAutoAcceptOrderViewModel viewModel);

  @Nullable
  public AbsAutoAcceptOrderViewModel getViewModel() {
    return mViewModel;
  }
}
