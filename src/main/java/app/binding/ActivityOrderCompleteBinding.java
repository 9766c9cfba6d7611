package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.lifecycle5.ActivityBase;
import app.order.ui.OrderCompletionViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Binding for activity_order_complete. It keeps the view model and the presenting activity.
 */
public class ActivityOrderCompleteBinding extends CameraBottomBarBinding implements listener.ClickListener.ClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.FrameLayout mboundView0;
  @Nullable
  private final View.OnClickListener mCallback1;

  public ActivityOrderCompleteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  public ActivityOrderCompleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FlexboxLayout) bindings[1]
        , (RobotoTextView) bindings[2]
        , (RobotoTextView) bindings[3]
        , (RobotoTextView) bindings[4]
        , (ConstraintLayout) bindings[5]
        , (RobotoTextView) bindings[6]
        , (RobotoTextView) bindings[7]
        , (ImageView) bindings[8]
        , (FlexboxLayout) bindings[9]
        , (RobotoTextView) bindings[10]
        , (LinearLayout) bindings[11]
        , (ConstraintLayout) bindings[12]
        , (RobotoTextView) bindings[13]
        , (LinearLayout) bindings[14]
        , (RobotoTextView) bindings[15]
        , (FlexboxLayout) bindings[16]
        , (RobotoTextView) bindings[17]
        , (RobotoTextView) bindings[18]
        , (AppCompatTextView) bindings[19]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.flexboxLayout.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.descriptionView.setTag(null);
    this.containerLayout.setTag(null);
    this.leftLabel.setTag(null);
    this.rightLabel.setTag(null);
    this.imageView.setTag(null);
    this.tagsFlexbox.setTag(null);
    this.countView.setTag(null);
    this.actionLayout.setTag(null);
    this.rootConstraintLayout.setTag(null);
    this.footerView.setTag(null);
    this.footerLayout.setTag(null);
    this.priceView.setTag(null);
    this.optionsFlexbox.setTag(null);
    this.firstLabel.setTag(null);
    this.secondLabel.setTag(null);
    this.appCompatLabel.setTag(null);
    setRootTag(root);
    mCallback1 = new listener.ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (33 == variableId) {
      setViewModel((OrderCompletionViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable OrderCompletionViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  public void setPresenter(@Nullable ActivityBase presenter) {
    this.mPresenter = presenter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    OrderCompletionViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x5L) != 0 && viewModel != null) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModel.getCompleteTitle());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, viewModel.getOngoingContent());
      this.subtitleView.setVisibility(viewModel.isAllCompleted() ? View.GONE : View.VISIBLE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, viewModel.getEarnedTitle());
      // A pending order shows its base fee and surge, as the assignment's pop does; else the shipping fee income
      boolean pending = viewModel.canComplete();
      driver.binding.BindingAdapters.bindShippingFee(this.priceView,
          pending ? viewModel.getTrackingId() : viewModel.getOrderCode(), pending ? viewModel.getTotalAmount() : null);
      driver.binding.BindingAdapters.setIncentiveList(this.flexboxLayout, viewModel.getOrderIdList());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appCompatLabel, viewModel.getConfirmText());
    }
    if ((dirtyFlags & 0x4L) != 0) {
      driver.binding.BindingAdapters.setDebounceClickListener(this.appCompatLabel, mCallback1);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    OrderCompletionViewModel viewModel = mViewModel;
    if (viewModel != null) {
      viewModel.onCompleteClicked();
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): presenter
      flag 2 (0x4L): null
  flag mapping end*/
}
