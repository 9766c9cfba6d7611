/*
 * Binds an order card to a view model: it writes earning text, order type, shipping fee,
 * incentives and labels into child views, sets the reject button's visibility from an observed
 * integer LiveData, and sends three button clicks back to the view model. Setters and LiveData
 * callbacks only OR bits into dirtyFlags and request a rebind. executeBindings later takes those
 * bits, clears them under the object lock, and updates only the views whose masks match. The click
 * listeners are attached only on a full refresh, and each one reads the current view model when it
 * fires.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.id.R;

public class AutoAcceptOrderBinding2 extends AutoAcceptOrderBinding implements listener.ClickListener.ClickCallback {

    /**
     * No included sub-layouts, so mapBindings has nothing to resolve through this table.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps two view ids to binding slots 9 and 10, so mapBindings can place those views by id in
     * the array the second constructor unpacks.
     */
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final android.widget.FrameLayout rootView;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.auto_accept_order_icon, 9);
        viewsWithIds.put(R.id.btn_layout, 10);
    }

    /**
     * mapBindings walks the root and fills an 11-slot array (indices 0 to 10), and the
     * three-argument constructor then unpacks it by slot.
     */
    public AutoAcceptOrderBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    public AutoAcceptOrderBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root0, java.lang.Object[] bindings) {
        // The count 1 matches the single LiveData slot, local field id 0, that executeBindings
        // registers. Each cast takes a view from its slot; for example, slot 9 is the icon placed
        // through viewsWithIds.
        super(bindingComponent, root0, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
                , (android.widget.ImageView) bindings[9]
                , (com.google.android.flexbox.FlexboxLayout) bindings[6]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
                , (com.google.android.flexbox.FlexboxLayout) bindings[10]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
                , (com.google.android.flexbox.FlexboxLayout) bindings[2]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
        );
        // Clears the tags that mapBindings used to locate each view, so they no longer hold
        // binding markers.
        this.acceptButton.setTag(null);
        this.earningText.setTag(null);
        this.shippingFeeText.setTag(null);
        this.incentiveList.setTag(null);
        this.orderTypeText.setTag(null);
        // Slot 0 holds the root view. A root that is not a FrameLayout fails this cast with
        // ClassCastException.
        this.rootView = (android.widget.FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.ignoreButton.setTag(null);
        this.orderLabels.setTag(null);
        this.rejectButton.setTag(null);
        setRootTag(root0);
        // listeners
        mCallback2 = new listener.ClickListener(this, 1);
        mCallback3 = new listener.ClickListener(this, 3);
        mCallback1 = new listener.ClickListener(this, 2);
        // The dirtyFlags field starts with every bit set once super() returns. invalidateAll
        // narrows it to 0x4 and schedules the first pass, which also attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one raised by a LiveData change since the
            // last pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 instead of OR-ing it is enough, because every mask in executeBindings
            // (0x7, 0x6, 0x4) contains 0x4, so each block runs anyway.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 33 is taken. Any other id leaves the state unchanged and returns false.
        if (33 == variableId) {
            setViewModel((com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 matches the 0x7 and 0x6 blocks, so every view model value is re-read and
            // re-written. It misses 0x4, so the click listeners are not re-attached.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration. Only slot 0 exists, so
        // any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onOrderDataChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    public final boolean onOrderDataChanged(androidx.lifecycle.LiveData<java.lang.Integer> OrderData, int fieldId) {
        // Only fieldId 0 marks bit 0x1. Returning true reports that a rebind is needed.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared in one locked step. A change that arrives while the
        // views are being written sets fresh bits for another pass instead of being wiped by a
        // later clear.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelGetOrderReward = null;
        java.util.List<kotlin.Pair<java.lang.Integer, java.lang.String>> overallUIInfoGetOrderLabels = null;
        java.lang.String viewModelGetOrderType = null;
        java.lang.Integer orderDataGetValue = null;
        java.lang.String overallUIInfoGetIncome = null;
        int orderDataGetValueViewGONEViewVISIBLE = 0;
        java.lang.String overallUIInfoGetSurgeFee = null;
        java.util.List<java.lang.Integer> overallUIInfoGetIncentive = null;
        app.delivery2.OverallUIInfo overallUIInfo = null;
        // mViewModel is read once, so the whole pass works on one instance even if setViewModel
        // runs meanwhile.
        com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Integer> orderData = null;

        // The LiveData registration is refreshed on any bit, because a new view model may return a
        // different LiveData.
        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                // read viewModel.orderData
                orderData = viewModel.getVisibility();
            }
            // This points slot 0 at the current LiveData, so its later changes arrive through
            // onFieldChange(0, ...). With a null view model, orderData stays null and nothing is
            // observed.
            updateLiveDataRegistration(0, orderData);

            if (orderData != null) {
                // read viewModel.orderData.getValue()
                orderDataGetValue = orderData.getValue();
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.orderData.getValue())
            orderDataGetValueViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(orderDataGetValue);
        }
        // A bare 0x1 LiveData change skips these reads. The locals stay null, but the matching
        // write block at 0x6 is skipped as well.
        if ((dirtyFlags & 0x6L) != 0) {

                if (viewModel != null) {
                    // read viewModel.overallUIInfo
                    overallUIInfo = viewModel.getPageConfig();
                    // read viewModel.orderType
                    viewModelGetOrderType = viewModel.getOrderType();
                    // read viewModel.orderReward
                    viewModelGetOrderReward = viewModel.getEarningText();
                }

                // With no page config, the four values stay null and are written to the views as
                // null.
                if (overallUIInfo != null) {
                    // read overallUIInfo.incentive
                    overallUIInfoGetIncentive = overallUIInfo.getIncentivePointList();
                    // read overallUIInfo.orderLabels
                    overallUIInfoGetOrderLabels = overallUIInfo.getLabelList();
                    // read overallUIInfo.surgeFee
                    overallUIInfoGetSurgeFee = overallUIInfo.getSurgeFee();
                    // read overallUIInfo.income
                    overallUIInfoGetIncome = overallUIInfo.getIncome();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // These are set only on a full refresh. The listeners look up mViewModel when clicked,
            // so swapping the view model needs no re-attach.
            driver.binding.BindingAdapters.setDebounceClickListener(this.acceptButton, mCallback2);
            driver.binding.BindingAdapters.setDebounceClickListener(this.ignoreButton, mCallback3);
            driver.binding.BindingAdapters.setDebounceClickListener(this.rejectButton, mCallback1);
        }

        // This uses the same mask as the read block, so the views get the values just read, or
        // nulls when the view model is missing.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.earningText, viewModelGetOrderReward);
            driver.binding.BindingAdapters.bindShippingFee(this.shippingFeeText, overallUIInfoGetIncome, overallUIInfoGetSurgeFee);
            driver.binding.BindingAdapters.setIncentiveList(this.incentiveList, overallUIInfoGetIncentive);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTypeText, viewModelGetOrderType);
            driver.binding.BindingAdapters.setOrderLabels(this.orderLabels, overallUIInfoGetOrderLabels);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a LiveData change sets only 0x1. Since 0x1 & 0x7 is non-zero, this line
            // runs; since 0x1 & 0x6 is zero, the texts are left alone.
            this.rejectButton.setVisibility(orderDataGetValueViewGONEViewVISIBLE);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int __methodId, android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel viewModel = null;

        // The accept id (1) calls onConfirmClick, and both the ignore id (3) and the reject id (2)
        // call onCloseClick. Without a view model, a click does nothing.
        switch(__methodId){
            case 1: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onConfirmClick();
                }
                break;
            }
            case 3: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onCloseClick();
                }
                break;
            }
            case 2: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onCloseClick();
                }
                break;
            }
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.orderData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): all bindings
    flag mapping end*/
}
