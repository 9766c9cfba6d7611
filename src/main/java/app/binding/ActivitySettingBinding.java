package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.setting.SettingActivity;
import com.dalveren.foody.driver.setting.SettingViewModule;

/**
 * Binding for activity_setting. It keeps the view model and the click handler.
 */
public class ActivitySettingBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @Bindable
  protected SettingViewModule mViewModel;
  @Bindable
  protected SettingActivity.Handler mHandler;

  public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  public ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
    if (33 == variableId) {
      setViewModel((SettingViewModule) variable);
    }
    else if (14 == variableId) {
      setHandler((SettingActivity.Handler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable SettingViewModule viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public SettingViewModule getViewModel() {
    return mViewModel;
  }

  public void setHandler(@Nullable SettingActivity.Handler handler) {
    this.mHandler = handler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Nullable
  public SettingActivity.Handler getHandler() {
    return mHandler;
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
    final SettingActivity.Handler handler = mHandler;
    if ((dirtyFlags & 0x6L) != 0) {
      // Each settings row calls its handler method; the toolbar's back arrow calls onBackClick.
      View root = getRoot();
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_profile, handler == null ? null : v -> handler.onProfileClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_my_account, handler == null ? null : v -> handler.onMyAccountClicked());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_system, handler == null ? null : v -> handler.onSystemSettingsClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_navigation, handler == null ? null : v -> handler.onNavigationSettingsClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_notification, handler == null ? null : v -> handler.onNotificationSettingsClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_language, handler == null ? null : v -> handler.onLanguageClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_terms, handler == null ? null : v -> handler.onTermsClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_feedback, handler == null ? null : v -> handler.onFeedbackClick());
      bindClick(root, com.dalveren.foody.driver.id.R.id.setting_about, handler == null ? null : v -> handler.onAboutClick());
      androidx.appcompat.widget.Toolbar toolbar = root.findViewById(com.dalveren.foody.driver.id.R.id.toolbar);
      if (toolbar != null) {
        toolbar.setNavigationOnClickListener(handler == null ? null : v -> handler.onBackClick());
      }
    }
  }

  private static void bindClick(View root, int id, @Nullable View.OnClickListener listener) {
    View row = root.findViewById(id);
    if (row != null) {
      row.setOnClickListener(listener);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): handler
      flag 2 (0x4L): null
  flag mapping end*/
}
