/*
 * Binds the language settings screen: a radio group whose checked button and change listener come
 * from a LanguageSettingsViewModel, and an included title bar whose back and action clicks go to a
 * LanguageActivity.ActionHandler. Setters record dirty bits under the instance lock and request a
 * rebind. executeBindings later takes and clears those bits and applies only the affected parts.
 * The title bar binding is a contained child, so invalidation, pending checks, the lifecycle owner
 * and binding execution are forwarded to it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import app.settings2.LanguageSettingsViewModel;
import com.dalveren.android.base.roboto.widget.RobotoRadioButton;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.setting.LanguageActivity;
import listener.ClickListener;

public class LanguageActivityBinding extends LanguageBindingBase implements ClickListener.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewIds;

    static {
        // Five binding slots. The root container at slot 0 includes base_title_bar into slot 2,
        // the radio group takes slot 1, and the two radio buttons, found by id, take slots 3 and
        // 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"base_title_bar"}, new int[]{2}, new int[]{R.layout.base_title_bar});
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.rb_en, 3);
        sViewIds.put(R.id.rb_id, 4);
    }

    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback1;
    // bit 0: handler, bit 1: view model, bit 2: full rebind
    public long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout container;
    @Nullable
    public final BaseTitleBarBinding baseTitleBar;
    @NonNull
    public final RadioGroup radioGroup;
    public CheckedChangeListener listener;

    public LanguageActivityBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, sIncludes, sViewIds));
    }

    public LanguageActivityBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (RobotoRadioButton) bindings[3], (RobotoRadioButton) bindings[4]);
        this.baseTitleBar = (BaseTitleBarBinding) bindings[2];
        // Registering the included binding ties it to this one, which invalidateAll,
        // hasPendingBindings, setLifecycleOwner and executeBindings rely on.
        setContainedBinding(baseTitleBar);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.radioGroup = (RadioGroup) bindings[1];
        this.radioGroup.setTag(null);
        setRootTag(view);
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        // Starts with only the full-rebind bit set, so the first executeBindings wires the title
        // bar and applies the view model state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: bit 2 already covers everything that bit 1 drives in
            // executeBindings, so any other pending bits are replaced.
            mDirtyFlags = 0x4L;
        }
        baseTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (baseTitleBar.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 14 selects the handler and 34 the view model. Any other id returns false, so
        // the caller knows it was not applied.
        if (14 == variableId) {
            setHandler((LanguageActivity.ActionHandler) variable);
        } else if (34 == variableId) {
            setViewModel((LanguageSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable LanguageActivity.ActionHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // The handler bit is outside every mask in executeBindings, because the handler is
            // read at click time rather than bound into views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LanguageSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        baseTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LanguageSettingsViewModel viewModel = this.mViewModel;
        int selectedRadioId = 0;
        // Bits 1 and 2 mean a new view model or a full rebind. For example, setViewModel alone
        // gives 0x2 & 0x6 = 2, so the radio group is refreshed. setHandler alone gives 0x1 & 0x6 =
        // 0, which leaves the group untouched.
        long viewModelDirty = dirtyFlags & 0x6L;
        RadioGroup.OnCheckedChangeListener checkedChangeListener;

        if (viewModelDirty != 0 && viewModel != null) {
            // One listener object is created and then reused; only its target view model is
            // swapped on later rebinds.
            if (listener == null) {
                listener = new CheckedChangeListener();
            }
            checkedChangeListener = listener.setValue(viewModel);
            selectedRadioId = viewModel.getSelectedRadioId();
        } else {
            checkedChangeListener = null;
        }
        // Title bar click listeners and the action button are set only on a full rebind, since
        // they do not depend on any variable.
        if ((dirtyFlags & 0x4L) != 0) {
            this.baseTitleBar.setBackClickListener(mCallback1);
            this.baseTitleBar.setActionClickListener(mCallback2);
            this.baseTitleBar.setShowAction(true);
        }
        if (viewModelDirty != 0) {
            RadioGroupBindingAdapter.setCheckedButton(this.radioGroup, selectedRadioId);
            RadioGroupBindingAdapter.setListeners(this.radioGroup, checkedChangeListener, null);
        }
        ViewDataBinding.executeBindingsOn(baseTitleBar);
    }

    // source 1: title bar left button, source 2: title bar right button
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        boolean isBound;
        switch (sourceId) {
            case 1: {
                // mHandler is read at click time, so a click before setHandler, or after setting
                // it to null, does nothing.
                LanguageActivity.ActionHandler handler = this.mHandler;
                isBound = (handler != null);

                if (isBound) {
                    handler.onBackClick();
                }
                break;
            }
            case 2: {
                LanguageActivity.ActionHandler handler = this.mHandler;
                isBound = (handler != null);

                if (isBound) {
                    handler.onLanguageClick();
                }
                break;
            }
        }
    }

    public static class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        public LanguageSettingsViewModel value;

        public CheckedChangeListener setValue(LanguageSettingsViewModel value) {
            this.value = value;
            // Returning null for a null view model lets executeBindings pass no listener at all,
            // instead of one that would forward to null.
            return value == null ? null : this;
        }

        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onCheckedChanged(arg0, arg1);
        }
    }
}
