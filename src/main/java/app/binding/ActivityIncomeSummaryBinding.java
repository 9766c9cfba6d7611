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
 * Binding for activity_income_summary: the title bar, the day and week tabs (layout_income_summary_tag, with the
 * view model and input handler) and the day and week detail stubs, each shown while its tab is selected (a stub's
 * first show inflates it).
 */
public class ActivityIncomeSummaryBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[] {"base_title_bar", "layout_income_summary_tag"}, new int[] {2, 3},
        new int[] {R.layout.base_title_bar, R.layout.layout_income_summary_tag});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.dayDetailStub, 4);
    sViewsWithIds.put(R.id.weekDetailStub, 5);
  }

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContentAdjustValue;
  @NonNull
  public final BaseTitleBarBinding tbIncomeSummary;
  @NonNull
  public final IncomeSummaryBinding incomeSummaryTabs;
  @NonNull
  public final android.view.ViewStub dayDetailStub;
  @NonNull
  public final android.view.ViewStub weekDetailStub;
  @Nullable
  protected com.dalveren.foody.driver.income.IncomeSummaryViewModel mMViewModel;
  @Nullable
  protected com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.Handler mMInputHodler;

  public ActivityIncomeSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  public ActivityIncomeSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.clContentAdjustValue = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.clContentAdjustValue.setTag(null);
    this.tbIncomeSummary = (BaseTitleBarBinding) bindings[2];
    setContainedBinding(this.tbIncomeSummary);
    this.incomeSummaryTabs = (IncomeSummaryBinding) bindings[3];
    setContainedBinding(this.incomeSummaryTabs);
    this.dayDetailStub = (android.view.ViewStub) bindings[4];
    this.weekDetailStub = (android.view.ViewStub) bindings[5];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    tbIncomeSummary.setLifecycleOwner(lifecycleOwner);
    incomeSummaryTabs.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    tbIncomeSummary.invalidateAll();
    incomeSummaryTabs.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (tbIncomeSummary.hasPendingBindings() || incomeSummaryTabs.hasPendingBindings()) {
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
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Nullable
  public com.dalveren.foody.driver.income.IncomeSummaryViewModel getMViewModel() {
    return mMViewModel;
  }

  public void setMInputHodler(@Nullable com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.Handler mInputHodler) {
    this.mMInputHodler = mInputHodler;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  @Nullable
  public com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.Handler getMInputHodler() {
    return mMInputHodler;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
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
    com.dalveren.foody.driver.income.IncomeSummaryViewModel viewModel = mMViewModel;
    if ((dirtyFlags & 0xbL) != 0) {
      androidx.lifecycle.LiveData<com.dalveren.foody.driver.income.EnumIncomeSummaryTab> tab =
          viewModel != null ? viewModel.getTab() : null;
      updateLiveDataRegistration(0, tab);
      com.dalveren.foody.driver.income.EnumIncomeSummaryTab selected = tab != null ? tab.getValue() : null;
      // a stub's first VISIBLE inflates it; later ones reach the inflated layout
      dayDetailStub.setVisibility(selected == com.dalveren.foody.driver.income.EnumIncomeSummaryTab.DAY ? View.VISIBLE : View.GONE);
      weekDetailStub.setVisibility(selected == com.dalveren.foody.driver.income.EnumIncomeSummaryTab.WEEK ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      incomeSummaryTabs.setViewModel(viewModel);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      incomeSummaryTabs.setHandler(mMInputHodler);
    }
    executeBindingsOn(tbIncomeSummary);
    executeBindingsOn(incomeSummaryTabs);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): mViewModel.tab
      flag 1 (0x2L): mViewModel
      flag 2 (0x4L): mInputHodler
      flag 3 (0x8L): null
  flag mapping end*/
}
