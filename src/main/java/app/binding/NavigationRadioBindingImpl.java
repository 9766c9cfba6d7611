/*
 * Binds a navigation choice screen: a RadioGroup whose checked button and change listener come
 * from the settings model, and an included title bar whose back and action clicks go to the
 * navigation listener. Setters OR bits into mDirtyFlags (0x1 listener, 0x2 model, 0x4 full
 * refresh) and request a rebind. executeBindings applies only the parts whose bits are set and
 * flushes the title bar last. Clicks reach _internalCallbackOnClick through two ClickListener
 * instances, each carrying its own source id.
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

import com.dalveren.android.base.roboto.widget.RobotoRadioButton;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;
import listener.ClickListener;
import app.settings2.MapAppViewModel;

public class NavigationRadioBindingImpl extends NavigationRadioBinding implements ClickListener.ClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Five slots: the root at index 0 includes base_title_bar into slot 2, slot 1 is the
    // RadioGroup, and the two radio buttons found by id fill slots 3 and 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
        new String[] { "base_title_bar" },
        new int[] { 2 },
        new int[] { R.layout.base_title_bar });
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rb_google, 3);
    sViewsWithIds.put(R.id.rb_waze, 4);
  }
  // views
  @NonNull
  public final LinearLayout rootLayout;
  @Nullable
  public final BaseTitleBarBinding titleBarBinding;
  @NonNull
  public final RadioGroup radioGroup;
  // listeners
  @Nullable
  public final View.OnClickListener mCallback2;
  @Nullable
  public final View.OnClickListener mCallback1;

  public NavigationRadioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public NavigationRadioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0 because nothing here is observed, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        , (RobotoRadioButton) bindings[3]
        , (RobotoRadioButton) bindings[4]
        );
    this.titleBarBinding = (BaseTitleBarBinding) bindings[2];
    // Marks the title bar as contained in this binding, so its rebind requests are handled through
    // this parent.
    setContainedBinding(this.titleBarBinding);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.radioGroup = (RadioGroup) bindings[1];
    this.radioGroup.setTag(null);
    setRootTag(root);
    // Source id 2 is dispatched to saveAndExit and source id 1 to goBack.
    mCallback2 = new ClickListener(this, 2);
    mCallback1 = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets exactly the 0x4 bit, which lies in both the 0x4 and 0x6 masks, so the next pass
      // rewires the title bar and resets the radio state. The include is invalidated as well.
      mDirtyFlags = 4L;
    }
    titleBarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (titleBarBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (14 == variableId) {
      setNavigationListener((NavigationSettingsActivity.NavigationListener) variable);
    }
    else if (34 == variableId) {
      setSettingModel((MapAppViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setNavigationListener(@Nullable NavigationSettingsActivity.NavigationListener NavigationListener) {
    this.mNavigationListener = NavigationListener;
    // Bit 0x1 is in no mask in executeBindings, because the click handler reads
    // mNavigationListener when the click happens rather than at bind time.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }
  @Override
  public void setSettingModel(@Nullable MapAppViewModel SettingModel) {
    this.mSettingModel = SettingModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwards the owner so LiveData inside the included title bar is observed with the same
    // lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    titleBarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MapAppViewModel settingModel = mSettingModel;
    int settingModelGetSelectedRadioId = 0;

    // With a null model the selected id stays 0. For example, clearing the model sets 0x2, reads
    // nothing, and passes 0 and a null listener to the group.
    if ((dirtyFlags & 0x6L) != 0) {
        if (settingModel != null) {
            // read settingModel.getSelectedRadioId()
            settingModelGetSelectedRadioId = settingModel.getSelectedRadioId();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // Runs only on a full refresh: back goes to mCallback1, the action button goes to
        // mCallback2, and the action is shown.
        this.titleBarBinding.setBackClickListener(mCallback1);
        this.titleBarBinding.setActionClickListener(mCallback2);
        this.titleBarBinding.setShowAction(true);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        RadioGroupBindingAdapter.setCheckedButton(this.radioGroup, settingModelGetSelectedRadioId);
        // The model itself is passed as the group's check-change listener, with no inverse-binding
        // listener, so user selections reach the model directly.
        RadioGroupBindingAdapter.setListeners(this.radioGroup, settingModel, null);
    }
    // Runs after the title bar variables are set above, so the include renders them in this same
    // pass.
    executeBindingsOn(titleBarBinding);
  }
  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // navigationListener
    NavigationSettingsActivity.NavigationListener navigationListener = mNavigationListener;
    // navigationListener != null
    boolean navigationListenerJavaLangObjectNull = false;

    // The listener is read at click time, and with none set both clicks are ignored. Source 2
    // saves and exits, source 1 goes back, and any other id does nothing.
    switch(sourceId) {
      case 2: {
        // navigationListener != null
        navigationListenerJavaLangObjectNull = (navigationListener) != (null);
        if (navigationListenerJavaLangObjectNull) {
            navigationListener.saveAndExit();
        }
        break;
      }
      case 1: {
        // navigationListener != null
        navigationListenerJavaLangObjectNull = (navigationListener) != (null);
        if (navigationListenerJavaLangObjectNull) {
            navigationListener.goBack();
        }
        break;
      }
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): navigationListener
      flag 1 (0x2L): settingModel
      flag 2 (0x4L): null
    flag mapping end*/
}
