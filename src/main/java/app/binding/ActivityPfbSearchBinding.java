package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity;

/**
 * Binding for activity_pfb_search: the search field reports each change of its text.
 */
public class ActivityPfbSearchBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.EditText searchInput;
  @Bindable
  protected PFBSearchActivity.ClickListener mClickListener;
  @Bindable
  protected TextViewBindingAdapter.AfterTextChanged mOnSearchTextChanged;

  public ActivityPfbSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ActivityPfbSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.searchInput = (android.widget.EditText) bindings[1];
    this.searchInput.setTag(null);
    setRootTag(root);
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
    if (7 == variableId) {
      setClickListener((PFBSearchActivity.ClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setClickListener(@Nullable PFBSearchActivity.ClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Nullable
  public PFBSearchActivity.ClickListener getClickListener() {
    return mClickListener;
  }

  public void setOnSearchTextChanged(@Nullable TextViewBindingAdapter.AfterTextChanged onSearchTextChanged) {
    this.mOnSearchTextChanged = onSearchTextChanged;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Nullable
  public TextViewBindingAdapter.AfterTextChanged getOnSearchTextChanged() {
    return mOnSearchTextChanged;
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
    TextViewBindingAdapter.AfterTextChanged onSearchTextChanged = mOnSearchTextChanged;
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, onSearchTextChanged, null);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): clickListener
      flag 1 (0x2L): onSearchTextChanged
      flag 2 (0x4L): null
  flag mapping end*/
}
