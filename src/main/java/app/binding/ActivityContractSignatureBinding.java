package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.contract.signature.ContractSignatureViewModel;
import com.dalveren.foody.driver.id.R;

/**
 * Binding for activity_contract_signature: the title bar and the signature pad with its erase and
 * accept buttons.
 */
public class ActivityContractSignatureBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, new String[] {"base_title_bar"}, new int[] {4}, new int[] {R.layout.base_title_bar});
  }

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final com.dalveren.foody.driver.ui.SignaturePadView signaturePad;
  @NonNull
  public final com.dalveren.foody.driver.widgets.CommonButton btnErase;
  @NonNull
  public final com.dalveren.foody.driver.widgets.CommonButton btnAccept;
  @NonNull
  public final BaseTitleBarBinding titleBarLayout;
  @Bindable
  protected ContractSignatureActivity.ViewHandler mHandler;
  @Bindable
  protected ContractSignatureViewModel mViewModel;

  public ActivityContractSignatureBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public ActivityContractSignatureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.signaturePad = (com.dalveren.foody.driver.ui.SignaturePadView) bindings[1];
    this.signaturePad.setTag(null);
    this.btnErase = (com.dalveren.foody.driver.widgets.CommonButton) bindings[2];
    this.btnErase.setTag(null);
    this.btnAccept = (com.dalveren.foody.driver.widgets.CommonButton) bindings[3];
    this.btnAccept.setTag(null);
    this.titleBarLayout = (BaseTitleBarBinding) bindings[4];
    setContainedBinding(this.titleBarLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    titleBarLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    titleBarLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (titleBarLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (14 == variableId) {
      setHandler((ContractSignatureActivity.ViewHandler) variable);
    }
    else if (33 == variableId) {
      setViewModel((ContractSignatureViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setHandler(@Nullable ContractSignatureActivity.ViewHandler handler) {
    this.mHandler = handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Nullable
  public ContractSignatureActivity.ViewHandler getHandler() {
    return mHandler;
  }

  public void setViewModel(@Nullable ContractSignatureViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public ContractSignatureViewModel getViewModel() {
    return mViewModel;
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
    ContractSignatureActivity.ViewHandler handler = mHandler;
    if ((dirtyFlags & 0x5L) != 0) {
      // the handler takes the buttons' clicks: erase clears the pad, accept confirms the signature
      btnErase.setOnClickListener(handler == null ? null : v -> handler.clearSignature());
      btnAccept.setOnClickListener(handler == null ? null : v -> handler.onConfirmClicked());
    }
    executeBindingsOn(titleBarLayout);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): handler
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
  flag mapping end*/
}
