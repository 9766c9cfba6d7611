package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.id.R;

/**
 * Binding for activity_income_summary: the title bar and the adjustment content.
 */
public class ActivityIncomeSummaryBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, new String[] {"base_title_bar"}, new int[] {2}, new int[] {R.layout.base_title_bar});
  }

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContentAdjustValue;
  @NonNull
  public final BaseTitleBarBinding tbIncomeSummary;
  @Nullable
  protected com.dalveren.foody.driver.income.IncomeSummaryViewModel mMViewModel;
  @Nullable
  protected com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.Handler mMInputHodler;

  public ActivityIncomeSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public ActivityIncomeSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.clContentAdjustValue = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.clContentAdjustValue.setTag(null);
    this.tbIncomeSummary = (BaseTitleBarBinding) bindings[2];
    setContainedBinding(this.tbIncomeSummary);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    tbIncomeSummary.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    tbIncomeSummary.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (tbIncomeSummary.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (18 == variableId) {
      setMViewModel((com.dalveren.foody.driver.income.IncomeSummaryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMViewModel(@Nullable com.dalveren.foody.driver.income.IncomeSummaryViewModel mViewModel) {
    this.mMViewModel = mViewModel;
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Nullable
  public com.dalveren.foody.driver.income.IncomeSummaryViewModel getMViewModel() {
    return mMViewModel;
  }

  public void setMInputHodler(@Nullable com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.Handler mInputHodler) {
    this.mMInputHodler = mInputHodler;
    super.requestRebind();
  }

  @Nullable
  public com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.Handler getMInputHodler() {
    return mMInputHodler;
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
    executeBindingsOn(tbIncomeSummary);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
