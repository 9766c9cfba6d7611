/*
 * Binds the login screen to two variables: a login view model and an activity handler. It observes
 * five LiveData values from the view model and turns them into the login button's loading state
 * and visibility, the progress image, and the version text and its visibility. Clicks on the root,
 * the login button and the sign-up button go through id-carrying listeners to the handler. A
 * long-click block on the root calls the handler through the nested HandlerCallback. Setters and
 * LiveData callbacks only set bits in dirtyFlags. executeBindings takes and clears those bits,
 * recomputes each value whose mask matches, and writes it under that same mask.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginBinding extends LoginActivityBinding implements listener.ClickListener.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds;
    /**
     * This is created on the first pass that has a handler and is reused afterwards, being rebound
     * to whichever handler is current.
     */
    public HandlerCallback callBackAdapter;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Maps the guideline to slot 7 of the bindings array.
        viewsWithIds.put(com.dalveren.foody.driver.id.R.id.guideline, 7);
    }

    public LoginBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array (indices 0 to 7), which the next constructor unpacks
        // by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    public LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root0, java.lang.Object[] bindings) {
        // The count 5 matches the LiveData slots 0 to 4 that executeBindings registers.
        super(bindingComponent, root0, 5
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (com.dalveren.foody.driver.widgets.LoadingImageView) bindings[1]
                , (android.view.View) bindings[3]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
                , (com.dalveren.foody.driver.widgets.CommonButton) bindings[2]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
        );
        this.versionText.setTag(null);
        this.loadingImage.setTag(null);
        this.dividerView.setTag(null);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.progressText.setTag(null);
        this.loginButton.setTag(null);
        this.signupButton.setTag(null);
        setRootTag(root0);
        // listeners
        mCallback3 = new listener.ClickListener(this, 3);
        mCallback1 = new listener.ClickListener(this, 1);
        mCallback2 = new listener.ClickListener(this, 2);
        // invalidateAll replaces the all-ones start value with 0x80 and schedules the first pass.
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
            // Every mask in executeBindings contains 0x80 (128), so a full refresh recomputes
            // every value, sets every listener and rebuilds the long-click callback.
            dirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 34 sets the view model and id 14 sets the handler. Any other id returns false and
        // changes nothing.
        if (34 == variableId) {
            setViewModule((com.dalveren.foody.driver.login.viewmodule.LoginViewModule) variable);
        } else if (14 == variableId) {
            setHandler((com.dalveren.foody.driver.login.ui.LoginActivity.Handler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModule(@Nullable com.dalveren.foody.driver.login.viewmodule.LoginViewModule ViewModule) {
        this.mViewModule = ViewModule;
        synchronized (this) {
            // Bit 0x20 is part of every view model mask (0xa1, 0xa2, 0xa0, 0xa4, 0xa8, 0xb0), so a
            // new view model refreshes all derived values. It does not re-attach the click
            // listeners.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.dalveren.foody.driver.login.ui.LoginActivity.Handler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // Bit 0x40 is matched only by handlerFlags (0xc0), so a new handler rebuilds only the
            // long-click callback. The click listeners read mHandler when clicked.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot sets the bit 1 << slot. Slot 0 is loading (0x1), 1 is enabled (0x2), 2 is
        // signupEnabled (0x4), 3 is progressing (0x8) and 4 is version (0x10), matching the
        // updateLiveDataRegistration calls below.
        switch (localFieldId) {
            case 0:
                return onFirstFlagChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onSecondFlagChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onFourthFlagChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3:
                return onThirdFlagChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4:
                return onMessageChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    public final boolean onFirstFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> FirstFlag, int fieldId) {
        // Only fieldId 0 marks the bit, as in the other four handlers.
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
    public final boolean onSecondFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> SecondFlag, int fieldId) {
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
    public final boolean onFourthFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> FourthFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onThirdFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ThirdFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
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
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock, so a change raised while views are
        // being written leaves bits for another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both variables are read once, so the pass uses one consistent pair.
        com.dalveren.foody.driver.login.viewmodule.LoginViewModule viewModule = mViewModule;
        com.dalveren.foody.driver.login.ui.LoginActivity.Handler handler = mHandler;
        java.lang.String viewModuleVersionValue;
        boolean viewModuleLoading;
        int loginButtonVisibility;
        int registrationVisibility;
        int versionTextVisibility;
        boolean viewModuleProgressing;

        // 0xbf is every bit except the handler's 0x40. When only the handler changed, no view
        // model value is read and the else branch supplies defaults.
        if ((dirtyFlags & 0xbfL) != 0) {
            if ((dirtyFlags & 0xa1L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModuleLoadingData = null;
                if (viewModule != null) {
                    // read viewModule.loading
                    viewModuleLoadingData = viewModule.getLoading();
                }
                // Example: a loading change sets 0x1. Since 0x1 & 0xa1 is non-zero, loading is
                // re-read here; since 0x1 & 0xa2 is zero, enabled is not.
                updateLiveDataRegistration(0, viewModuleLoadingData);
                // A null LiveData or a null value unboxes to false.
                viewModuleLoading = androidx.databinding.ViewDataBinding.safeUnbox(viewModuleLoadingData != null ? viewModuleLoadingData.getValue() : null);
            } else {
                viewModuleLoading = false;
            }
            long enabledFlags = dirtyFlags & 0xa2L;
            if (enabledFlags != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModuleEnabled = null;
                if (viewModule != null) {
                    // read viewModule.enabled
                    viewModuleEnabled = viewModule.getEnabled();
                }
                updateLiveDataRegistration(1, viewModuleEnabled);
                boolean viewModuleEnabledValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModuleEnabled != null ? viewModuleEnabled.getValue() : null);
                if (enabledFlags != 0) {
                    dirtyFlags |= viewModuleEnabledValue ? 0x200L : 0x100L;
                }
                // A false or null enabled value gives GONE for the login button, and true gives
                // VISIBLE.
                if (!viewModuleEnabledValue) {
                    loginButtonVisibility = android.view.View.GONE;
                } else {
                    loginButtonVisibility = android.view.View.VISIBLE;
                }
            } else {
                // This default never reaches a view, because the button's visibility is written
                // only under 0xa2, the same mask that computes it. The same holds for the other
                // defaults here.
                loginButtonVisibility = 0;
            }
            long registrationFlags = dirtyFlags & 0xa0L;
            if (registrationFlags != 0) {
                boolean viewModuleIsRegistrationEnabled;
                // registrationEnabled is a plain call, not a LiveData, so it gets no observation
                // slot. It is re-read only on a view model change or a full refresh (0xa0).
                if (viewModule != null) {
                    // read viewModule.registrationEnabled
                    viewModuleIsRegistrationEnabled = viewModule.isRegistrationEnabled();
                } else {
                    viewModuleIsRegistrationEnabled = false;
                }
                if (registrationFlags != 0) {
                    dirtyFlags |= viewModuleIsRegistrationEnabled ? 0x2000L : 0x1000L;
                }
                if (!viewModuleIsRegistrationEnabled) {
                    registrationVisibility = android.view.View.GONE;
                } else {
                    registrationVisibility = android.view.View.VISIBLE;
                }
            } else {
                registrationVisibility = 0;
            }
            long signupFlags = dirtyFlags & 0xa4L;
            if (signupFlags != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModuleSignupEnabled = null;
                if (viewModule != null) {
                    // read viewModule.signupEnabled
                    viewModuleSignupEnabled = viewModule.getSignupEnabled();
                }
                updateLiveDataRegistration(2, viewModuleSignupEnabled);
                boolean viewModuleSignupEnabledValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModuleSignupEnabled != null ? viewModuleSignupEnabled.getValue() : null);
                if (signupFlags != 0) {
                    dirtyFlags |= viewModuleSignupEnabledValue ? 0x800L : 0x400L;
                }
                // signupEnabled drives the version text's visibility, which is written below under
                // 0xa4.
                if (!viewModuleSignupEnabledValue) {
                    versionTextVisibility = android.view.View.GONE;
                } else {
                    versionTextVisibility = android.view.View.VISIBLE;
                }
            } else {
                versionTextVisibility = 0;
            }
            if ((dirtyFlags & 0xa8L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModuleGetProgressing = null;
                if (viewModule != null) {
                    // read viewModule.progressing
                    viewModuleGetProgressing = viewModule.getProgressing();
                }
                updateLiveDataRegistration(3, viewModuleGetProgressing);
                // A missing LiveData or a null value gives false, which is passed to
                // setImageLoading.
                viewModuleProgressing = androidx.databinding.ViewDataBinding.safeUnbox(viewModuleGetProgressing != null ? viewModuleGetProgressing.getValue() : null);
            } else {
                viewModuleProgressing = false;
            }
            if ((dirtyFlags & 0xb0L) != 0) {
                androidx.lifecycle.LiveData<java.lang.String> viewModuleVersion = null;
                if (viewModule != null) {
                    // read viewModule.version
                    viewModuleVersion = viewModule.getVersion();
                }
                updateLiveDataRegistration(4, viewModuleVersion);
                // The value may be null; it is passed unchanged to setAppVersion.
                if (viewModuleVersion != null) {
                    viewModuleVersionValue = viewModuleVersion.getValue();
                } else {
                    viewModuleVersionValue = null;
                }
            } else {
                viewModuleVersionValue = null;
            }
        } else {
            // When no bit of 0xbf is set, none of the masks 0xa1, 0xa2, 0xa0, 0xa4, 0xa8 or 0xb0
            // can match, so none of these defaults is written.
            viewModuleVersionValue = null;
            versionTextVisibility = 0;
            registrationVisibility = 0;
            viewModuleProgressing = false;
            loginButtonVisibility = 0;
            viewModuleLoading = false;
        }
        // 0xc0 means the handler changed or a full refresh is running.
        long handlerFlags = dirtyFlags & 0xc0L;
        HandlerCallback handlerCallback;
        // With no handler, handlerCallback stays null, and that null is still handed to
        // setLongClickBlock below.
        if (handlerFlags != 0 && handler != null) {
            HandlerCallback adapter = this.callBackAdapter;
            if (adapter == null) {
                adapter = new HandlerCallback();
                this.callBackAdapter = adapter;
            }
            // For a non-null handler, bind returns the same adapter instance, now pointing at that
            // handler.
            handlerCallback = adapter.bind(handler);
        } else {
            handlerCallback = null;
        }
        if ((dirtyFlags & 0xa4L) != 0) {

            this.versionText.setVisibility(versionTextVisibility);
        }
        if ((dirtyFlags & 0xb0L) != 0) {

            driver.binding.BindingAdapters.setAppVersion(this.versionText, viewModuleVersionValue);
        }
        if ((dirtyFlags & 0xa8L) != 0) {

            driver.binding.BindingAdapters.setImageLoading(this.loadingImage, viewModuleProgressing);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            // The one registrationEnabled result controls three views at once: the divider, the
            // progress text and the sign-up button.
            this.dividerView.setVisibility(registrationVisibility);
            this.progressText.setVisibility(registrationVisibility);
            this.signupButton.setVisibility(registrationVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // These are set only on a full refresh. Each listener fetches mHandler at click time,
            // so a later setHandler needs no re-attach.
            this.rootView.setOnClickListener(mCallback1);
            this.loginButton.setOnClickListener(mCallback2);
            this.signupButton.setOnClickListener(mCallback3);
        }
        if (handlerFlags != 0) {

            // This runs on every handler change or full refresh, including with a null callback.
            driver.binding.BindingAdapters.setLongClickBlock(this.rootView, handlerCallback);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            this.loginButton.setVisibility(loginButtonVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // This uses the loading value computed under the same 0xa1 mask.
            driver.binding.BindingAdapters.setButtonLoading(this.loginButton, viewModuleLoading);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int __methodId, android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.dalveren.foody.driver.login.ui.LoginActivity.Handler handler = null;

        // Each case reads mHandler at click time. With no handler, the click does nothing.
        switch(__methodId){
            case 1: {
                // handler
                handler = mHandler;
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.openLocationSettings();
                }
                break;
            }
            case 3: {
                // handler
                handler = mHandler;
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.onSignUpClicked();
                }
                break;
            }
            case 2: {
                // handler
                handler = mHandler;
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.onLoginClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModule.loading
        flag 1 (0x2L): viewModule.enabled
        flag 2 (0x4L): viewModule.signupEnabled
        flag 3 (0x8L): viewModule.progressing
        flag 4 (0x10L): viewModule.version
        flag 5 (0x20L): viewModule
        flag 6 (0x40L): handler
        flag 7 (0x80L): all bindings
        flag 8 (0x100L): viewModule.enabled is false
        flag 9 (0x200L): viewModule.enabled is true
        flag 10 (0x400L): viewModule.signupEnabled is false
        flag 11 (0x800L): viewModule.signupEnabled is true
        flag 12 (0x1000L): viewModule.registrationEnabled is false
        flag 13 (0x2000L): viewModule.registrationEnabled is true
    flag mapping end*/

    public static class HandlerCallback implements Function0<Unit> {
        /**
         * This is the handler that invoke calls; bind sets it.
         */
        public com.dalveren.foody.driver.login.ui.LoginActivity.Handler value;
        @Override
        public kotlin.Unit invoke() {

            // invoke calls closeLocationSettings on the bound handler and returns null.
            // executeBindings hands the adapter out only after binding a non-null handler.
            this.value.closeLocationSettings();
            return null;
        }
        public HandlerCallback bind(com.dalveren.foody.driver.login.ui.LoginActivity.Handler value) {
            this.value = value;
            // A null handler makes bind return null, so callers get no callback rather than one
            // with nothing to call.
            return this.value == null ? null : this;
        }
    }
}
