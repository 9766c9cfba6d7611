/*
 * Drives the loading image of a switch row from the switch's loading LiveData. Setting the
 * variable, or an emission from that LiveData, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes the flags under the lock and registers the current LiveData in local
 * field slot 0, so its later changes come back through onFieldChange. Finally it pushes the
 * unboxed value to the image. The bits are 0x1 for the LiveData, 0x2 for the variable and 0x4 for
 * a full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import driver.binding.BindingAdapters;

public class LoadableSwitchBindingImpl extends LoadableSwitchBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  public LoadableSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  /**
   * The root is roots[0]. Bindings slot 1 holds the loading image and slot 0 the switch, and one
   * local field is reserved for the LiveData observer.
   */
  public LoadableSwitchBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], 1
        , (com.dalveren.foody.driver.widgets.LoadingImageView) bindings[1]
        , (com.dalveren.foody.driver.ui.DisableBounceSwitchCompat) bindings[0]
    );
    this.loadingImage.setTag(null);
    this.disableBounceSwitch.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces the flags rather than ORing them, so a full refresh runs with just the 0x4 bit,
      // which the 0x7 mask in executeBindings includes.
      mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 31 is handled. Any other id returns false, so a caller can tell that the
    // variable does not belong to this layout.
    if (31 == variableId) {
      setLoadableSwitch((com.dalveren.foody.driver.ui.LoadableSwitchCompat) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoadableSwitch(@Nullable com.dalveren.foody.driver.ui.LoadableSwitchCompat LoadableSwitch) {
    this.mLoadableSwitch = LoadableSwitch;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLoadableSwitchLoadingLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }

  public final boolean onChangeLoadableSwitchLoadingLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> LoadableSwitchLoadingLiveData, int fieldId) {
    // Only fieldId 0 marks the binding dirty. Returning true reports that the change needs a
    // rebind.
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.lang.Boolean> loadableSwitchLoadingLiveData = null;
    com.dalveren.foody.driver.ui.LoadableSwitchCompat loadableSwitch = mLoadableSwitch;
    java.lang.Boolean loadableSwitchLoadingLiveDataGetValue = false;
    boolean loadableSwitchLoadingBoolean = false;

    // Any of the three bits causes a full reread. After setLoadableSwitch the flags are 0x2, and
    // 0x2 & 0x7 is non-zero. A null switch gives a null LiveData and leaves the loading value
    // false.
    if ((dirtyFlags & 0x7L) != 0) {
        // read loadableSwitch != null ? loadableSwitch.getLoadingLiveData() : null
        loadableSwitchLoadingLiveData = ((loadableSwitch) != null) ? loadableSwitch.getLoadingLiveData() : null;
        updateLiveDataRegistration(0, loadableSwitchLoadingLiveData);

        // getValue can be null before any value is posted, and safeUnbox then maps null to false,
        // so the image is told not to load.
        if (loadableSwitchLoadingLiveData != null) {
            // read loadableSwitch.loading.getValue()
            loadableSwitchLoadingLiveDataGetValue = loadableSwitchLoadingLiveData.getValue();
        }

        // read safeUnbox(loadableSwitch.loading.getValue())
        loadableSwitchLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(loadableSwitchLoadingLiveDataGetValue);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        BindingAdapters.setImageLoading(this.loadingImage, loadableSwitchLoadingBoolean);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): loadableSwitch.loadingLiveData
      flag 1 (0x2L): loadableSwitch
      flag 2 (0x4L): null
    flag mapping end*/
}
