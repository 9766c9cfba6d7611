package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.account2.AccountDeleteViewModel;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;

/**
 * Binding for activity_account_deletion_result: the toolbar, the view model's icon, title, message, failed
 * conditions (failureVisibility, items) and its button (buttonText, notifyResult).
 */
public class ActivityAccountDeletionResultBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoToolBar toolbar;
  @NonNull
  public final android.widget.ImageView ivIcon;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvTitle;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvMessage;
  @NonNull
  public final com.dalveren.foody.driver.account.view.DeletionFailedConditionsView failedConditions;
  @NonNull
  public final android.widget.Button btnAction;
  @Bindable
  protected AccountDeleteViewModel mViewModel;

  public ActivityAccountDeletionResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public ActivityAccountDeletionResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 6);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.toolbar = (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1];
    this.toolbar.setTag(null);
    this.ivIcon = (android.widget.ImageView) bindings[2];
    this.ivIcon.setTag(null);
    this.tvTitle = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3];
    this.tvTitle.setTag(null);
    this.tvMessage = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4];
    this.tvMessage.setTag(null);
    this.failedConditions = (com.dalveren.foody.driver.account.view.DeletionFailedConditionsView) bindings[5];
    this.failedConditions.setTag(null);
    this.btnAction = (android.widget.Button) bindings[6];
    this.btnAction.setTag(null);
    this.btnAction.setOnClickListener(v -> {
      if (mViewModel != null) {
        mViewModel.notifyResult();
      }
    });
    setRootTag(root);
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
    if (33 == variableId) {
      setViewModel((AccountDeleteViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable AccountDeleteViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public AccountDeleteViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId >= 0 && localFieldId < 6) {
      synchronized(this) {
        mDirtyFlags |= 0x4L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AccountDeleteViewModel viewModel = mViewModel;
    androidx.lifecycle.LiveData<Integer> icon = viewModel != null ? viewModel.getIcon() : null;
    androidx.lifecycle.LiveData<String> title = viewModel != null ? viewModel.getTitle() : null;
    androidx.lifecycle.LiveData<String> message = viewModel != null ? viewModel.getMessage() : null;
    androidx.lifecycle.LiveData<Integer> failureVisibility = viewModel != null ? viewModel.getFailureVisibility() : null;
    androidx.lifecycle.LiveData<java.util.List<account.AccountDeleteFailedUiState>> items = viewModel != null ? viewModel.getItems() : null;
    androidx.lifecycle.LiveData<String> buttonText = viewModel != null ? viewModel.getButtonText() : null;
    updateLiveDataRegistration(0, icon);
    updateLiveDataRegistration(1, title);
    updateLiveDataRegistration(2, message);
    updateLiveDataRegistration(3, failureVisibility);
    updateLiveDataRegistration(4, items);
    updateLiveDataRegistration(5, buttonText);
    if (icon != null && icon.getValue() != null) {
      driver.binding.BindingAdapters.bindImgSrcId(ivIcon, icon.getValue());
    }
    if (title != null && title.getValue() != null) {
      tvTitle.setText(title.getValue());
    }
    if (message != null && message.getValue() != null) {
      tvMessage.setText(message.getValue());
    }
    if (failureVisibility != null && failureVisibility.getValue() != null) {
      failedConditions.setVisibility(failureVisibility.getValue());
    }
    // the conditions view adds its rows on each set: set once a new list comes
    if (items != null && items.getValue() != null && items.getValue() != boundItems) {
      boundItems = items.getValue();
      driver.binding.BindingAdapters.setFailedConditions(failedConditions, boundItems);
    }
    if (buttonText != null && buttonText.getValue() != null) {
      btnAction.setText(buttonText.getValue());
    }
  }

  private java.util.List<account.AccountDeleteFailedUiState> boundItems;

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
      flag 2-7 (0x4L-0x80L): viewModel.icon, title, message, failureVisibility, items, buttonText
  flag mapping end*/
}
