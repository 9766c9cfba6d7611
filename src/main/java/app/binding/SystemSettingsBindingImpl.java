/*
 * Keeps three switches in step with three Boolean LiveData values of the settings view model. It
 * also attaches a debounced touch listener from the activity to the album switch and routes the
 * title bar's back click to the listener. Variable setters and LiveData observers each OR a bit
 * into mDirtyFlags. executeBindings takes the flags under the lock and recomputes only the values
 * whose masks overlap those bits. Bits 0x1, 0x4 and 0x8 are the overlay, album and camera
 * LiveData; 0x10 is the view model, 0x20 the listener, 0x40 the activity and 0x80 a full refresh.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;
import com.dalveren.foody.driver.setting.SystemSettingsViewModel;
import driver.binding.BindingAdapters;
import listener.ClickListener;

public class SystemSettingsBindingImpl extends SystemSettingsBinding implements ClickListener.ClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Eight slots: the root at 0, the camera, album and overlay switches at 1 to 3, the
    // base_title_bar include at 4, and the three containers found by id at 5 to 7.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, 
        new String[] { "base_title_bar" },
        new int[] { 4 },
        new int[] { R.layout.base_title_bar });
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.access_camera, 5);
    sViewsWithIds.put(R.id.access_album, 6);
    sViewsWithIds.put(R.id.display_over_other_apps, 7);
  }
  // views
  @NonNull
  public final LinearLayout rootLayout;
  // listeners
  @Nullable
  public final View.OnClickListener clickListener;

  public SystemSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
  }
  public SystemSettingsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Four local fields are reserved, matching the four cases in onFieldChange. The slot order
    // differs from the parameter order, so the album container comes from bindings[6] and the
    // camera container from bindings[5].
    super(bindingComponent, view, 4
        , (FrameLayout) bindings[6]
        , (FrameLayout) bindings[5]
        , (FrameLayout) bindings[7]
        , (BaseTitleBarBinding) bindings[4]
        , (SwitchCompat) bindings[2]
        , (SwitchCompat) bindings[1]
        , (SwitchCompat) bindings[3]
        );
    this.albumAccessSwitch.setTag(null);
    // Marks the title bar include as contained in this binding, so its rebind requests go through
    // this parent.
    setContainedBinding(this.baseTitleBinding);
    this.cameraAccessSwitch.setTag(null);
    this.overlaySwitch.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    // A single ClickListener with source id 1 serves the back button, so _internalCallbackOnClick
    // does not check the id.
    clickListener = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets exactly 0x80, which lies inside every mask in executeBindings (0x9d, 0x91, 0x94,
      // 0x98, 0xc0 and 0x80), so a full refresh redoes every view.
      mDirtyFlags = 0x80L;
    }
    baseTitleBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (baseTitleBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Ids 34, 14 and 1 map to the view model, listener and activity. Any other id returns false.
      if (34 == variableId) {
        setViewModel((SystemSettingsViewModel) variable);
      }
      else if (14 == variableId) {
        setListener((SystemSettingsActivity.SystemSettingsListener) variable);
      }
      else if (1 == variableId) {
        setActivity((SystemSettingsActivity) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SystemSettingsViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x10 lies in all three LiveData masks, so a new view model rereads and re-registers all
      // three LiveData values.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }
  @Override
  public void setListener(@Nullable SystemSettingsActivity.SystemSettingsListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // 0x20 is in no mask, since the back click reads mListener at click time.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }
  @Override
  public void setActivity(@Nullable SystemSettingsActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // 0x40 lies only in 0xc0, so a new activity rebinds just the album switch's touch listener.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The include gets the same lifecycle owner, so its LiveData is observed alongside this
    // binding's.
    baseTitleBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0, 2 and 3 are the overlay, album and camera LiveData registered in executeBindings,
    // and slot 1 is the title bar binding.
    switch (localFieldId) {
      case 0 :
        return onOverlayChanged((LiveData<Boolean>) object, fieldId);
      case 1 :
        return onBaseTitleBarChanged((BaseTitleBarBinding) object, fieldId);
      case 2 :
        return onAlbumChanged((LiveData<Boolean>) object, fieldId);
      case 3 :
        return onCameraChanged((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  /**
   * Each LiveData handler ignores any fieldId other than 0; otherwise it ORs its own bit (overlay
   * 0x1, album 0x4, camera 0x8) and returns true.
   */
  public final boolean onOverlayChanged(LiveData<Boolean> OverlayChanged, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }
  public final boolean onAlbumChanged(LiveData<Boolean> AlbumChanged, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    return true;
  }
  public final boolean onCameraChanged(LiveData<Boolean> CameraChanged, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    return true;
  }
  /**
   * Bit 0x2 is in none of the masks in executeBindings, so a change reported by the title bar
   * marks this binding pending without touching its views.
   */
  public final boolean onBaseTitleBarChanged(BaseTitleBarBinding BaseTitleBarChanged, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData<Boolean> viewModelAlbumAuthorizedLiveData = null;
    SystemSettingsViewModel viewModel = mViewModel;
    Boolean viewModelAlbumAuthorizedLiveDataGetValue = null;
    LiveData<Boolean> viewModelCameraAuthorizedLiveData = null;
    Boolean viewModelCameraAuthorizedLiveDataGetValue = null;
    boolean viewModelCameraAuthorizedLiveDataGetValueBoolean = false;
    LiveData<Boolean> viewModelBackgroundPopupEnabledLiveData = null;
    Boolean viewModelBackgroundPopupEnabledLiveDataGetValue = null;
    boolean viewModelBackgroundPopupEnabledLiveDataGetValueBoolean = false;
    boolean viewModelAlbumAuthorizedLiveDataGetValueBoolean = false;
    View.OnTouchListener activityGetAlbumAccessSwitchListener = null;
    SystemSettingsActivity activity = mActivity;

    // 0x9d joins the three LiveData bits with 0x10 and 0x80, so the block is skipped when only the
    // listener, activity or title bar bits are set.
    if ((dirtyFlags & 0x9dL) != 0) {
                // For example, an album emission sets 0x4: 0x4 & 0x91 is zero, 0x4 & 0x94 is not,
                // and 0x4 & 0x98 is zero, so only the album value is reread.
                if ((dirtyFlags & 0x91L) != 0) {
                    // read viewModel.backgroundPopupEnabledLiveData
                    viewModelBackgroundPopupEnabledLiveData = ((viewModel) != null) ? viewModel.getBackgroundPopupEnabledLiveData() : null;
                    // Moves the slot 0 observer to whatever LiveData the current model returns, so
                    // later emissions arrive through onOverlayChanged.
                    updateLiveDataRegistration(0, viewModelBackgroundPopupEnabledLiveData);

                    // A null model, a null LiveData or an unset value each end up false through
                    // safeUnbox, so the switch is shown unchecked.
                    if (viewModelBackgroundPopupEnabledLiveData != null) {
                        // read viewModel.backgroundPopupEnabledLiveData.getValue()
                        viewModelBackgroundPopupEnabledLiveDataGetValue = viewModelBackgroundPopupEnabledLiveData.getValue();
                    }

                    // read safeUnbox(viewModel.backgroundPopupEnabledLiveData.getValue())
                    viewModelBackgroundPopupEnabledLiveDataGetValueBoolean = ViewDataBinding.safeUnbox(viewModelBackgroundPopupEnabledLiveDataGetValue);
                }
                if ((dirtyFlags & 0x94L) != 0) {
                    // read viewModel.albumAuthorizedLiveData
                    viewModelAlbumAuthorizedLiveData = ((viewModel) != null) ? viewModel.getAlbumAuthorizedLiveData() : null;
                    updateLiveDataRegistration(2, viewModelAlbumAuthorizedLiveData);

                    if (viewModelAlbumAuthorizedLiveData != null) {
                        // read viewModel.albumAuthorizedLiveData.getValue()
                        viewModelAlbumAuthorizedLiveDataGetValue = viewModelAlbumAuthorizedLiveData.getValue();
                    }

                    // read safeUnbox(viewModel.albumAuthorizedLiveData.getValue())
                    viewModelAlbumAuthorizedLiveDataGetValueBoolean = ViewDataBinding.safeUnbox(viewModelAlbumAuthorizedLiveDataGetValue);
                }
                if ((dirtyFlags & 0x98L) != 0) {
                    // read viewModel.cameraAuthorizedLiveData
                    viewModelCameraAuthorizedLiveData = ((viewModel) != null) ? viewModel.getCameraAuthorizedLiveData() : null;
                    updateLiveDataRegistration(3, viewModelCameraAuthorizedLiveData);

                    if (viewModelCameraAuthorizedLiveData != null) {
                        // read viewModel.cameraAuthorizedLiveData.getValue()
                        viewModelCameraAuthorizedLiveDataGetValue = viewModelCameraAuthorizedLiveData.getValue();
                    }

                    // read safeUnbox(viewModel.cameraAuthorizedLiveData.getValue())
                    viewModelCameraAuthorizedLiveDataGetValueBoolean = ViewDataBinding.safeUnbox(viewModelCameraAuthorizedLiveDataGetValue);
                }
    }
    // 0xc0 covers a new activity or a full refresh. With no activity, the album switch is given a
    // null touch listener.
    if ((dirtyFlags & 0xc0L) != 0) {
        if (activity != null) {
            // read activity.getAlbumAccessSwitchListener()
            activityGetAlbumAccessSwitchListener = activity.getAlbumAccessSwitchListener();
        }

        BindingAdapters.setDebounceTouchListener(this.albumAccessSwitch, activityGetAlbumAccessSwitchListener);
    }
    // The back listener never changes, so it is wired only on a full refresh.
    if ((dirtyFlags & 0x80L) != 0) {
        this.baseTitleBinding.setBackClickListener(clickListener);
    }
    // Each switch is set only when its own mask overlaps, matching the reads above, so the default
    // false is never written to a switch whose value was not reread.
    if ((dirtyFlags & 0x94L) != 0) {
        CompoundButtonBindingAdapter.setChecked(this.albumAccessSwitch, viewModelAlbumAuthorizedLiveDataGetValueBoolean);
    }
    if ((dirtyFlags & 0x98L) != 0) {
        CompoundButtonBindingAdapter.setChecked(this.cameraAccessSwitch, viewModelCameraAuthorizedLiveDataGetValueBoolean);
    }
    if ((dirtyFlags & 0x91L) != 0) {
        CompoundButtonBindingAdapter.setChecked(this.overlaySwitch, viewModelBackgroundPopupEnabledLiveDataGetValueBoolean);
    }
    // Flushed last, so the title bar applies the back listener set above in this same pass.
    executeBindingsOn(baseTitleBinding);
  }
  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // listener
    SystemSettingsActivity.SystemSettingsListener listener = mListener;
    // listener != null
    boolean listenerJavaLangObjectNull = false;

    // listener != null
    listenerJavaLangObjectNull = (listener) != (null);
    // mListener is read at click time, and with none set the back click does nothing.
    if (listenerJavaLangObjectNull) {
        listener.onBack();
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.backgroundPopupEnabledLiveData
      flag 1 (0x2L): baseTitleBinding
      flag 2 (0x4L): viewModel.albumAuthorizedLiveData
      flag 3 (0x8L): viewModel.cameraAuthorizedLiveData
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): listener
      flag 6 (0x40L): activity
      flag 7 (0x80L): null
    flag mapping end*/
}
