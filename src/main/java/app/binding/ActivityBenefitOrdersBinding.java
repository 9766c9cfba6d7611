package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.viewmodel.BenefitOrdersViewModel;
import driver.binding.BindingAdapters;

/**
 * Binding for activity_benefit_orders: the toolbar's navigation button calls the back listener.
 */
public class ActivityBenefitOrdersBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoToolBar toolbar;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvCategoryFilter;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOrderStatusFilter;
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOrderList;
  @Bindable
  protected android.view.View.OnClickListener mBackClickListener;
  @Bindable
  protected BenefitOrdersViewModel mViewModel;

  public ActivityBenefitOrdersBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  public ActivityBenefitOrdersBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.toolbar = (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1];
    this.toolbar.setTag(null);
    this.rvCategoryFilter = (androidx.recyclerview.widget.RecyclerView) bindings[2];
    this.rvCategoryFilter.setTag(null);
    this.rvOrderStatusFilter = (androidx.recyclerview.widget.RecyclerView) bindings[3];
    this.rvOrderStatusFilter.setTag(null);
    this.refreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4];
    this.refreshLayout.setTag(null);
    this.rvOrderList = (androidx.recyclerview.widget.RecyclerView) bindings[5];
    this.rvOrderList.setTag(null);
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
      setViewModel((BenefitOrdersViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBackClickListener(@Nullable android.view.View.OnClickListener backClickListener) {
    this.mBackClickListener = backClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Nullable
  public android.view.View.OnClickListener getBackClickListener() {
    return mBackClickListener;
  }

  public void setViewModel(@Nullable BenefitOrdersViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public BenefitOrdersViewModel getViewModel() {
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
    android.view.View.OnClickListener backClickListener = mBackClickListener;
    if ((dirtyFlags & 0x5L) != 0) {
      BindingAdapters.setNavigationClickListener(this.toolbar, backClickListener);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): backClickListener
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
  flag mapping end*/
}
