package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.account.viewmodel.AccountDeletionViewModel;

/**
 * Binding for activity_account_deletion: the toolbar, the content text (the view model's notice), the account's
 * message, the requirements, the confirmation check box (checked, visibility) and the confirm button
 * (confirmClicked).
 */
public class ActivityAccountDeletionBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoToolBar toolbar;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvContent;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvMessage;
  @NonNull
  public final com.dalveren.foody.driver.account.view.DeletionRequirementsView requirements;
  @NonNull
  public final android.widget.CheckBox cbConfirm;
  @NonNull
  public final android.widget.Button btnConfirm;
  @Bindable
  protected AccountDeletionViewModel mViewModel;

  public ActivityAccountDeletionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public ActivityAccountDeletionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 4);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.toolbar = (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1];
    this.toolbar.setTag(null);
    this.tvContent = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2];
    this.tvContent.setTag(null);
    this.tvMessage = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3];
    this.tvMessage.setTag(null);
    this.requirements = (com.dalveren.foody.driver.account.view.DeletionRequirementsView) bindings[4];
    this.requirements.setTag(null);
    this.cbConfirm = (android.widget.CheckBox) bindings[5];
    this.cbConfirm.setTag(null);
    this.btnConfirm = (android.widget.Button) bindings[6];
    this.btnConfirm.setTag(null);
    // the check box and the button call the view model bound at the time of the tap
    this.cbConfirm.setOnCheckedChangeListener((view, isChecked) -> {
      if (mViewModel != null) {
        mViewModel.setChecked(isChecked);
      }
    });
    this.btnConfirm.setOnClickListener(v -> {
      if (mViewModel != null) {
        mViewModel.confirmClicked();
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
      setViewModel((AccountDeletionViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable AccountDeletionViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public AccountDeletionViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId >= 0 && localFieldId < 4) {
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
    AccountDeletionViewModel viewModel = mViewModel;
    androidx.lifecycle.LiveData<String> message = viewModel != null ? viewModel.getMessage() : null;
    androidx.lifecycle.LiveData<java.util.List<account.DeletionRequirementsUiState>> items = viewModel != null ? viewModel.getItems() : null;
    androidx.lifecycle.LiveData<Boolean> checked = viewModel != null ? viewModel.getChecked() : null;
    androidx.lifecycle.LiveData<Integer> visibility = viewModel != null ? viewModel.getVisibility() : null;
    updateLiveDataRegistration(0, message);
    updateLiveDataRegistration(1, items);
    updateLiveDataRegistration(2, checked);
    updateLiveDataRegistration(3, visibility);
    if ((dirtyFlags & 0x1L) != 0 && viewModel != null) {
      tvContent.setText(viewModel.getNotice());
    }
    if (message != null && message.getValue() != null) {
      tvMessage.setText(message.getValue());
    }
    // the requirements view adds its rows on each set: set once a new list comes
    if (items != null && items.getValue() != null && items.getValue() != boundItems) {
      boundItems = items.getValue();
      driver.binding.BindingAdapters.setRequirements(requirements, boundItems);
    }
    boolean isChecked = checked != null && Boolean.TRUE.equals(checked.getValue());
    if (cbConfirm.isChecked() != isChecked) {
      cbConfirm.setChecked(isChecked);
    }
    btnConfirm.setEnabled(isChecked);
    if (visibility != null && visibility.getValue() != null) {
      cbConfirm.setVisibility(visibility.getValue());
    }
  }

  private java.util.List<account.DeletionRequirementsUiState> boundItems;

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
      flag 2-5 (0x4L-0x20L): viewModel.message, items, checked, visibility
  flag mapping end*/
}
