/*
 * Binds the splash screen to a splash view model and observes two of its LiveData values. A
 * Boolean drives the loading image, and a String is written to the message text through
 * setAppVersion. A change to either LiveData or to the view model sets bits in dirtyFlags and
 * requests a rebind. executeBindings then re-registers and re-reads only the values whose masks
 * match the bits it took.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.id.R;

public class SplashBinding extends SplashActivityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Maps the guideline to slot 3 of the bindings array.
        viewsWithIds.put(R.id.guideline, 3);
    }

    public SplashBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array (indices 0 to 3), which the next constructor unpacks by
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    public SplashBinding(androidx.databinding.DataBindingComponent bindingComponent, View root0, java.lang.Object[] bindings) {
        // The count 2 matches the LiveData slots 0 and 1 registered in executeBindings.
        super(bindingComponent, root0, 2
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[3]
                , (com.dalveren.foody.driver.widgets.LoadingImageView) bindings[1]
        );
        this.messageText.setTag(null);
        this.loadingImage.setTag(null);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root0);
        // invalidateAll replaces the all-ones start value with 0x8 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is contained in both 0xd and 0xe, so a full refresh updates both views.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 34 is accepted. Any other id returns false.
        if (34 == variableId) {
            setViewModel((com.dalveren.foody.driver.splash.SplashViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalveren.foody.driver.splash.SplashViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x4 is in both 0xd and 0xe, so a new view model re-reads both values and
            // re-registers both LiveData slots.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is visible and sets 0x1; slot 1 is message and sets 0x2. Only fieldId 0 sets a
        // bit.
        switch (localFieldId) {
            case 0:
                return onVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onMessageChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    public final boolean onVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Visible, int fieldId) {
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
    public final boolean onMessageChanged(androidx.lifecycle.LiveData<java.lang.String> Message, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are copied and cleared under the lock, so a change arriving during the
            // pass is kept for the next one.
            this.dirtyFlags = 0;
        }
        java.lang.Boolean visibleBoolean = null;
        java.lang.String messageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> visible = null;
        androidx.lifecycle.LiveData<java.lang.String> message = null;
        com.dalveren.foody.driver.splash.SplashViewModel viewModel = mViewModel;
        boolean safeUnbox = false;
        if ((dirtyFlags & 0xfL) != 0) {

            // Example: a message change sets only 0x2. Since 0x2 & 0xd is zero, this block is
            // skipped; since 0x2 & 0xe is non-zero, the message is re-read.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.visible
                        visible = viewModel.getVisible();
                    }
                    // This points slot 0 at the current LiveData so its changes come back through
                    // onFieldChange(0, ...). A null view model leaves nothing observed.
                    updateLiveDataRegistration(0, visible);

                    if (visible != null) {
                        // read visible.getValue()
                        visibleBoolean = visible.getValue();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(visible.getValue())
                    safeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(visibleBoolean);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.message
                    message = viewModel.getMessage();
                }
                // Slot 1 is re-pointed the same way, so message changes come back as
                // onFieldChange(1, ...).
                updateLiveDataRegistration(1, message);

                if (message != null) {
                    // read message.getValue()
                    messageGetValue = message.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The text is null when the view model or its LiveData is missing, and it is passed to
            // setAppVersion unchanged.
            driver.binding.BindingAdapters.setAppVersion(this.messageText, messageGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // This uses the value computed under the same 0xd mask, so it is never the untouched
            // default.
            driver.binding.BindingAdapters.setImageLoading(this.loadingImage, safeUnbox);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.visible
        flag 1 (0x2L): viewModel.message
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): all bindings
    flag mapping end*/
}
