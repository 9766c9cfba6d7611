/*
 * Binds a notification row: an ActionContentEntity view model drives the status and title text and
 * whether the subtitle shows, while the Boolean enabled value picks the container background
 * colour. Setters mark bits in mDirtyFlags and request a rebind. executeBindings snapshots and
 * clears those bits under the object lock, then refreshes only the views whose inputs changed. Bit
 * 0x1 is the view model, 0x2 is enabled and 0x4 comes from invalidateAll, so masks 0x5 and 0x6
 * each mean "this input changed or everything is invalid".
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.action.data.ActionContentEntity;
import driver.binding.BindingAdapters;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView;
import com.dalveren.foody.driver.ar.Extension;
import com.dalveren.foody.driver.id.R;

public class NotificationContentBinding extends ToggleTextBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x4, which
     * still satisfies both the 0x5 and 0x6 masks.
     */
    public long mDirtyFlags = -1L;

    static {
        // Maps the notification_content view to slot 4 of the array mapBindings fills, which the
        // array constructor casts to the ToggleableTextView.
        sViewsWithIds.put(R.id.notification_content, 4);
    }

    public NotificationContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(@Nullable ActionContentEntity viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags in one locked step means a setter that runs during
        // binding leaves fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        ActionContentEntity viewModel = mViewModel;
        Boolean enabled = mEnabled;
        long viewModelDirty = dirtyFlags & 0x5L;
        boolean viewModelNotNull;
        int viewModelStatus;
        String viewModelContent;
        if (viewModelDirty != 0L) {
            viewModelNotNull = viewModel != null;
            if (viewModelDirty != 0L) {
                if (viewModelNotNull) {
                    // Bits 0x80 and above record which branch was taken; 0x100 later gates the
                    // driver-action lookup so it never runs on a null view model.
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if (viewModel != null) {
                viewModelStatus = viewModel.getStatus();
                viewModelContent = viewModel.getContent();
            } else {
                viewModelContent = null;
                viewModelStatus = 0;
            }
        } else {
            viewModelContent = null;
            viewModelStatus = 0;
            viewModelNotNull = false;
        }
        long enabledDirty = dirtyFlags & 0x6L;
        int backgroundColor;
        if (enabledDirty != 0L) {
            boolean enabledBoolean = ViewDataBinding.safeUnbox(enabled);
            if (enabledDirty != 0L) {
                dirtyFlags |= enabledBoolean ? 0x40L : 0x20L;
            }
            LinearLayout colorTarget;
            int colorRes;
            // Enabled true gives the unread_bg colour, and false or null (safeUnbox maps null to
            // false) gives white; the colour is resolved against the container.
            if (enabledBoolean) {
                colorTarget = this.container;
                colorRes = R.color.unread_bg;
            } else {
                colorTarget = this.container;
                colorRes = R.color.white;
            }
            backgroundColor = ViewDataBinding.getColorFromResource(colorTarget, colorRes);
        } else {
            backgroundColor = 0;
        }
        // the driver action check only runs when a view model is present
        boolean viewModelIsDriverAction;
        // Example: setViewModel(null) sets only 0x1, and the 0x5 block sees a null model and adds
        // 0x80 rather than 0x100. This check is then skipped, status becomes 0, content null and
        // the subtitle GONE.
        if ((0x100L & dirtyFlags) != 0L) {
            Extension extension = Extension.INSTANCE;
            viewModelIsDriverAction = extension.isDriverAction(extension.getActionType(viewModel));
        } else {
            viewModelIsDriverAction = false;
        }
        long visibilityDirty = dirtyFlags & 0x5L;
        int actionVisibility;
        if (visibilityDirty != 0L) {
            if (!viewModelNotNull) {
                viewModelIsDriverAction = false;
            }
            if (visibilityDirty != 0L) {
                dirtyFlags |= viewModelIsDriverAction ? 0x10L : 0x8L;
            }
            if (!viewModelIsDriverAction) {
                actionVisibility = View.GONE;
            } else {
                actionVisibility = View.VISIBLE;
            }
        } else {
            actionVisibility = View.VISIBLE;
        }
        // The background updates only when enabled changed or all bindings were invalidated; a
        // view model change alone leaves it untouched.
        if ((dirtyFlags & 0x6L) != 0L) {
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0x5L) != 0L) {
            BindingAdapters.bindStatus(this.statusView, viewModelStatus);
            BindingAdapters.bindString(this.titleView, viewModelContent);
            this.subtitleView.setVisibility(actionVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since the single bit 0x4 already covers both input
                // masks.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        this.mEnabled = enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 32 match those passed to notifyPropertyChanged by the two setters; any other
        // id returns false so the caller knows it was not handled here.
        if (8 == variableId) {
            setViewModel((ActionContentEntity) variable);
        }
        else if (32 == variableId) {
            setEnabled((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public NotificationContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this binding observes no LiveData or observable fields,
        // which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (ToggleableTextView) bindings[4]
            , (RobotoTextView) bindings[3]
            , (RobotoTextView) bindings[1]
            , (RobotoTextView) bindings[2]
            );
        // Clearing the tags removes the binding markers carried from the layout, so the views'
        // tags are free once bound.
        this.container.setTag(null);
        this.statusView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
