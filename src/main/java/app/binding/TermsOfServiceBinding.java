/*
 * Binds the terms of service screen: two FrameLayout entries, a scroll view with a content column,
 * and an included title bar. Three click listeners are created once in the constructor and route
 * by index into _internalCallbackOnClick, which forwards back, hub and non-hub taps to the handler
 * when one is set. executeBindings shows the first frame only while the handler's hubDriver
 * LiveData holds true. On a full invalidation it also attaches the debounced frame listeners and
 * the title bar's back listener. Dirty bits are 0x1 for a hubDriver change, 0x2 for a new handler
 * and 0x4 for a full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.setting.TermsOfServiceActivity;
import driver.binding.BindingAdapters;
import listener.ClickListener;

public class TermsOfServiceBinding extends BaseLayoutBinding implements ClickListener.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Five binding slots. Slot 1 includes base_title_bar, whose binding lands in slot 4.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(1, new String[]{"base_title_bar"},
                new int[]{4}, new int[]{R.layout.base_title_bar});
        viewIdMap = null;
    }

    @Nullable
    public final View.OnClickListener firstClickListener;
    @Nullable
    public final View.OnClickListener secondClickListener;
    @Nullable
    public final View.OnClickListener thirdClickListener;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout contentLayout;
    @Nullable
    public final BaseTitleBarBinding titleBar;
    public long mDirtyFlags = -1;

    public TermsOfServiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps views into the five-slot array: 0 is the scroll view, 1 the content column, 2 and 3
        // the frames, and 4 the title bar binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    public TermsOfServiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked: the hubDriver LiveData, registered at index 0. The frames
        // from slots 3 and 2 go to the base class in that order.
        super(
                bindingComponent,
                root,
                1,
                (FrameLayout) bindings[3],
                (FrameLayout) bindings[2]
        );

        // firstFrame and secondFrame are base class fields holding those frames. Clearing their
        // tags removes the markers used during mapping.
        firstFrame.setTag(null);
        secondFrame.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleBar = (BaseTitleBarBinding) bindings[4];
        // Registers the title bar as a child binding so it takes part in this binding's rebinds.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // listeners
        secondClickListener = new ClickListener(this, 2);
        thirdClickListener = new ClickListener(this, 3);
        firstClickListener = new ClickListener(this, 1);
        // Sets bit 0x4 so the first pass both computes visibility and attaches the listeners.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int index, View view) {
        // With no handler, every tap does nothing. Per executeBindings, index 1 comes from the
        // title bar back button, 2 from secondFrame and 3 from firstFrame.
        switch (index) {
            case 1: {
                TermsOfServiceActivity.Handler handler = this.mHandler;
                boolean handlerAndroidDatabindingEnabledNull = (handler != null);
                if (handlerAndroidDatabindingEnabledNull) {
                    handler.onBackClicked();
                }
                break;
            }
            case 2: {
                TermsOfServiceActivity.Handler handler = this.mHandler;
                boolean handlerAndroidDatabindingEnabledNull = (handler != null);
                if (handlerAndroidDatabindingEnabledNull) {
                    handler.onNonHubEntranceClicked();
                }
                break;
            }
            case 3: {
                TermsOfServiceActivity.Handler handler = this.mHandler;
                boolean handlerAndroidDatabindingEnabledNull = (handler != null);
                if (handlerAndroidDatabindingEnabledNull) {
                    handler.onHubEntranceClicked();
                }
                break;
            }
        }
    }

    @Override
    public void setHandler(@Nullable TermsOfServiceActivity.Handler Handler) {
        // mHandler is inherited. Bit 0x2 makes the next pass re-read hubDriver from the new
        // handler.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalveren.foody.driver.setting.TermsOfServiceActivity.Handler handler = this.mHandler;
        java.lang.Boolean hubDriverHandlerGetHubDriverBooleanFalseHubDriverHandlerGetValueHubDriverUnboxhubDriverHandlerGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> hubDriverHandlerGetHubDriver = null;
        boolean hubDriverHandlerGetValueUnbox = false;
        int hubDriverViewVISIBLEViewGONE = 0;

        // Mask 0x7 means a hubDriver change, a new handler or a full invalidation all recompute
        // visibility.
        if ((dirtyFlags & 0x7L) != 0) {


            if (handler != null) {
                // read handler.hubDriver
                hubDriverHandlerGetHubDriver = handler.getHubDriver();
            }
            // Moves the local field 0 observer to the current LiveData, or drops it when the
            // LiveData is null, so later value changes reach onFieldChange.
            updateLiveDataRegistration(0, hubDriverHandlerGetHubDriver);


            // A null handler, null LiveData or null value all unbox to false. For example,
            // hubDriver holding true gives VISIBLE, and holding null gives GONE.
            if (hubDriverHandlerGetHubDriver != null) {
                // read handler.hubDriver.getValue()
                hubDriverHandlerGetHubDriverBooleanFalseHubDriverHandlerGetValueHubDriverUnboxhubDriverHandlerGetValue = hubDriverHandlerGetHubDriver.getValue();
            }


            // read ViewDataBinding.safeUnbox(handler.hubDriver.getValue())
            hubDriverHandlerGetValueUnbox = ViewDataBinding.safeUnbox(hubDriverHandlerGetHubDriverBooleanFalseHubDriverHandlerGetValueHubDriverUnboxhubDriverHandlerGetValue);
            if ((dirtyFlags & 0x7L) != 0) {
                if (hubDriverHandlerGetValueUnbox) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read ViewDataBinding.safeUnbox(handler.hubDriver.getValue()) ? View.VISIBLE : View.GONE
            hubDriverViewVISIBLEViewGONE = (hubDriverHandlerGetValueUnbox) ? View.VISIBLE : View.GONE;
        }
        // Applies the visibility computed above; GONE also removes the frame from layout.
        if ((dirtyFlags & 0x7L) != 0) {
            this.firstFrame.setVisibility(hubDriverViewVISIBLEViewGONE);
        }
        // The listeners are final, so they are attached only on a full invalidation, not on every
        // handler or hubDriver change.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingAdapters.setDebounceClickListener(this.firstFrame, (android.view.View.OnClickListener) thirdClickListener);
            BindingAdapters.setDebounceClickListener(this.secondFrame, (android.view.View.OnClickListener) secondClickListener);
            this.titleBar.setBackClickListener((android.view.View.OnClickListener) firstClickListener);
        }
        // Lets the included title bar apply its own pending bindings in the same pass.
        executeBindingsOn(titleBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar also counts as pending for this binding.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any bits with 0x4, which the 0x7 mask also covers, so visibility and
            // listeners are both refreshed.
            mDirtyFlags = 0x4L;
        }
        // Cascades the invalidation to the included title bar before requesting the rebind.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 14, the one setHandler reports, is accepted; other ids return false and the
        // value is ignored.
        if (14 == variableId) {
            setHandler((TermsOfServiceActivity.Handler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the hubDriver LiveData registered in executeBindings; no other field is
        // tracked.
        switch (localFieldId) {
            case 0:
                return onChangeHandlerHubDriver((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeHandlerHubDriver(MutableLiveData<Boolean> HandlerHubDriver, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true, which signals that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same owner to the included title bar so both bindings observe under one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.titleBar.setLifecycleOwner(lifecycleOwner);
    }
}
