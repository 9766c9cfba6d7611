package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.location.ui.LocationRequirementFragment;

/**
 * Binding for fragment_location_requirement: its two buttons hand their clicks to the click
 * handler (positive and negative), read when the click arrives.
 */
public class FragmentLocationRequirementBinding extends ViewDataBinding implements listener.ClickListener.ClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.Button positiveButton;
  @NonNull
  public final android.widget.Button negativeButton;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Bindable
  protected LocationRequirementFragment.RequirementClickHandler mClickHandler;

  public FragmentLocationRequirementBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public FragmentLocationRequirementBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.positiveButton = (android.widget.Button) bindings[1];
    this.positiveButton.setTag(null);
    this.negativeButton = (android.widget.Button) bindings[2];
    this.negativeButton.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new listener.ClickListener(this, 1);
    mCallback2 = new listener.ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
    if (6 == variableId) {
      setClickHandler((LocationRequirementFragment.RequirementClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setClickHandler(@Nullable LocationRequirementFragment.RequirementClickHandler clickHandler) {
    this.mClickHandler = clickHandler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Nullable
  public LocationRequirementFragment.RequirementClickHandler getClickHandler() {
    return mClickHandler;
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
    // The click listeners are fixed objects and are attached only on a full pass.
    if ((dirtyFlags & 0x2L) != 0) {
      this.positiveButton.setOnClickListener(mCallback1);
      this.negativeButton.setOnClickListener(mCallback2);
    }
  }

  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // With a null click handler, every click does nothing.
    LocationRequirementFragment.RequirementClickHandler clickHandler = mClickHandler;
    if (clickHandler == null) {
      return;
    }
    switch (sourceId) {
      case 1:
        clickHandler.onPositiveClick();
        break;
      case 2:
        clickHandler.onNegativeClick();
        break;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): clickHandler
      flag 1 (0x2L): null
  flag mapping end*/
}
