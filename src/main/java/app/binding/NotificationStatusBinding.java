/*
 * Binds a one-line status whose text depends on the state variable: tap_to_retry for ERROR,
 * loading otherwise. setState records the value, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the dirty bits under the object lock and writes the text
 * only when a relevant bit is set. invalidateAll, called from the constructor, forces the first
 * pass so the text is filled before any state arrives.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.ar.NotificationAdapter;
import com.dalveren.foody.driver.id.R;

public class NotificationStatusBinding extends BaseStatusBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIdMap = null;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final RobotoTextView statusText;
    /**
     * Bit 0x1 marks a new state and 0x2 a full invalidation. Starting at -1 sets every bit, so the
     * binding counts as pending until the first pass.
     */
    public long mDirtyFlags = -1;

    public NotificationStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the root and the status text into a two-slot array, which the next
        // constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    public NotificationStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, so nothing is watched here; that is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
        );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.root.setTag(null);
        this.statusText = (RobotoTextView) bindings[1];
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setState(@Nullable NotificationAdapter.State State) {
        // mState is inherited. It is written before the dirty bit is set, so the next pass reads
        // the new value.
        this.mState = State;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the change under id 29, the same id that setVariable accepts.
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen in one locked step. A setState that arrives mid-pass
        // therefore sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationAdapter.State state = this.mState;
        java.lang.String stateStatusTextViewAndroidStringTapToRetryStatusTextViewAndroidStringLoading = null;
        boolean stateEqualsStateError = false;

        // Mask 0x3 covers both the state bit and the invalidation bit. After the constructor the
        // flags are 0x2, so a null state yields the loading string.
        if ((dirtyFlags & 0x3L) != 0) {
            stateEqualsStateError = (state == NotificationAdapter.State.ERROR);
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateEqualsStateError) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // Only ERROR selects tap_to_retry; null and every other state fall through to loading.
            if (stateEqualsStateError) {
                stateStatusTextViewAndroidStringTapToRetryStatusTextViewAndroidStringLoading = statusText.getResources().getString(R.string.tap_to_retry);
            } else {
                stateStatusTextViewAndroidStringTapToRetryStatusTextViewAndroidStringLoading = statusText.getResources().getString(R.string.loading);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, stateStatusTextViewAndroidStringTapToRetryStatusTextViewAndroidStringLoading);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any leftover bit, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x2 alone still falls inside the 0x3 mask, so the text
            // is recomputed.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id returns false so the caller knows this binding has no such variable; a
        // value of the wrong type throws ClassCastException.
        if (29 == variableId) {
            setState((NotificationAdapter.State) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
