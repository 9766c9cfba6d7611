/*
 * Concrete data binding for an order-cancel layout that shows a view model's titles, fee text,
 * status icon and order-id tags, and wires up two click actions. Setting the activity or the view
 * model stores it, marks a dirty bit, notifies listeners and requests a rebind. executeBindings
 * later reads the view model once and pushes the values into the views. Clicks arrive through two
 * ClickListener instances that call back into _internalCallbackOnClick with a source id, and the
 * id picks the action using the current activity and view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.id.R;
import listener.ClickListener;

public class OrderAmountBinding extends OrderAmountBaseBinding implements ClickListener.ClickCallback {
  @Nullable
  public static final IncludedLayouts sIncludes = null;
  /**
   * Only the two container views are found by id. Slots 1 through 7 are filled from the layout's
   * binding tags and slot 0 is the root FrameLayout, which gives the array size of 10.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.complete_order_amount_container, 8);
    sViewsWithIds.put(R.id.btn_layout, 9);
  }
  // views
  @NonNull
  public final android.widget.FrameLayout mboundView0;
  // click listeners
  @Nullable
  public final android.view.View.OnClickListener mCallback1;
  @Nullable
  public final android.view.View.OnClickListener mCallback2;

  public OrderAmountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  public OrderAmountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.flexbox.FlexboxLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (com.google.android.flexbox.FlexboxLayout) bindings[5]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[6]
        );
    this.incentiveOrderCancel.setTag(null);
    this.shippingFeeText.setTag(null);
    this.statusIcon.setTag(null);
    this.tag.setTag(null);
    this.titleOrderCancel.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textView6.setTag(null);
    this.tvOrderTitle.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickListener(this, 1);
    mCallback2 = new ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 stands for the whole layout. It is the only bit that re-attaches the click
        // listeners, and executeBindings also treats it as a view model change, so the first pass
        // fills every view.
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
    // 17 and 18 are the same property ids the two setters send through notifyPropertyChanged; a
    // value of the wrong type fails the cast with a ClassCastException.
    if (17 == variableId) {
      setActivity((app.lifecycle5.ActivityBase) variable);
    }
    else if (18 == variableId) {
      setViewModel((app.order.ui.CancelOrderViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable app.lifecycle5.ActivityBase ViewState) {
    this.mViewState = ViewState;
    synchronized(this) {
      // Bit 0x1 matches neither mask in executeBindings, so changing only the activity redraws
      // nothing; the activity is read only when a click arrives.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable app.order.ui.CancelOrderViewModel OrderViewModel) {
    this.mOrderViewModel = OrderViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock, so a setter that runs during this pass sets
    // fresh bits and schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String orderViewModelOrderTitle = null;
    java.lang.String orderViewModelSubtitle = null;
    java.util.List<java.lang.Integer> orderViewModelOrderIds = null;
    java.lang.String orderViewModelCancelTitle = null;
    java.lang.String orderViewModelExtraInfo = null;
    app.order.ui.CancelOrderViewModel orderViewModel = mOrderViewModel;
    int orderViewModelStatusIcon = 0;

    // Mask 0x6 covers a new view model (0x2) or a full invalidation (0x4). For example, after
    // setViewModel alone the flags are 0x2, so the texts, fee, icon and tags are refreshed but the
    // listeners are not re-attached.
    if ((dirtyFlags & 0x6L) != 0) {

        // With a null view model the values stay null and 0, and the next block still pushes them
        // to the views.
        if (orderViewModel != null) {
          // read orderViewModel.cancelTitle
          orderViewModelCancelTitle = orderViewModel.getCancelTitle();
          // read orderViewModel.orderIds
          orderViewModelOrderIds = orderViewModel.getOrderIds();
          // read orderViewModel.orderTitle
          orderViewModelOrderTitle = orderViewModel.getOrderTitle();
          // read orderViewModel.subtitle
          orderViewModelSubtitle = orderViewModel.getSubtitle();
          // read orderViewModel.statusIcon
          orderViewModelStatusIcon = orderViewModel.getStatusIcon();
          // read orderViewModel.extraInfo
          orderViewModelExtraInfo = orderViewModel.getExtraInfo();
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.incentiveOrderCancel, orderViewModelCancelTitle);
      driver.binding.BindingAdapters.bindShippingFee(this.shippingFeeText, orderViewModelExtraInfo, orderViewModelSubtitle);
      driver.binding.BindingAdapters.bindImgSrcId(this.statusIcon, orderViewModelStatusIcon);
      driver.binding.BindingAdapters.setIncentiveList(this.tag, orderViewModelOrderIds);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleOrderCancel, orderViewModelOrderTitle);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      driver.binding.BindingAdapters.setDebounceClickListener(this.textView6, mCallback2);
      driver.binding.BindingAdapters.setDebounceClickListener(this.tvOrderTitle, mCallback1);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // viewState
    app.lifecycle5.ActivityBase viewState = mViewState;
    // orderViewModel
    app.order.ui.CancelOrderViewModel orderViewModel = mOrderViewModel;
    // orderViewModel != null
    boolean orderViewModelOrderViewModelJavaLangObjectNull = false;



    // The activity and view model were copied into locals above, so a setter on another thread
    // cannot change them between the null check and the call. An unknown source id does nothing.
    switch(sourceId) {
      case 1: {
        // orderViewModel != null
        orderViewModelOrderViewModelJavaLangObjectNull = (orderViewModel) != (null);
        if (orderViewModelOrderViewModelJavaLangObjectNull) {

          // The activity is passed exactly as read, even when it is null.
          orderViewModel.cancelOrder(viewState);
        }
        break;
      }
      case 2: {
        // viewState != null
        boolean orderViewModelJavaLangObjectNull = (viewState) != (null);
        if (orderViewModelJavaLangObjectNull) {



          // Source 2 only closes the activity and never touches the view model.
          viewState.finish();
        }
        break;
      }
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewState
      flag 1 (0x2L): orderViewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
