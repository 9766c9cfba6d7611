package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.order.assiged.MultiAssignOrderViewModel;

/**
 * Binding for activity_assign_two_order. It keeps the view model of the assigned orders.
 */
public class ActivityAssignTwoOrderBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.FrameLayout mboundView0;
  @NonNull
  public final android.widget.TextView acceptBtn;
  @NonNull
  public final android.widget.TextView closeBtn;
  @Bindable
  protected MultiAssignOrderViewModel mViewModel;

  public ActivityAssignTwoOrderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public ActivityAssignTwoOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.acceptBtn = (android.widget.TextView) bindings[1];
    this.acceptBtn.setTag(null);
    this.closeBtn = (android.widget.TextView) bindings[2];
    this.closeBtn.setTag(null);
    // the buttons call the view model bound at the time of the click
    this.acceptBtn.setOnClickListener(v -> {
      if (mViewModel != null) {
        mViewModel.onClickedAccept();
      }
    });
    this.closeBtn.setOnClickListener(v -> {
      if (mViewModel != null) {
        mViewModel.onClickedCloseBtn();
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
      setViewModel((MultiAssignOrderViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable MultiAssignOrderViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public MultiAssignOrderViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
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
    // the accept button shows the view model's count down ("ACCEPT(12s)")
    androidx.lifecycle.LiveData<String> countDownText = mViewModel != null ? mViewModel.getCountDownText() : null;
    updateLiveDataRegistration(0, countDownText);
    if (countDownText != null && countDownText.getValue() != null) {
      acceptBtn.setText(countDownText.getValue());
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
      flag 2 (0x4L): viewModel.countDownText
  flag mapping end*/
}
